/*
 * Runs one of three group actions on a movie activity, chosen by an action byte fixed at
 * construction: a rename dialog, a delete confirmation, or loading the group's movies by its uri.
 * Both dialogs pass their confirm work to a ClickAction built with the activity and the group's
 * uri. Rename uses action code 3 and delete uses 4. Cancel only closes either dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.R;

import java.util.regex.Pattern;

/**
 * Group actions for {@link com.pelvavex.app.MovieActivity}.
 *
 * <p>Mode 0 opens the rename dialog, mode 1 the delete confirmation,
 * and any other mode loads the group's movies.</p>
 */
public final class GroupDialogTask
      implements Runnable {

   public final byte m_action;

   public final PlaylistRef2 group;

   public final MovieActivity activity;


   public GroupDialogTask( final MovieActivity app , final PlaylistRef2 g , final byte action )
   {
         this.m_action = action;
         this.activity = app;
         this.group = g;
   }

   @Override
   public final void run()
   {
         final byte action = m_action;
         final PlaylistRef2 g = group;
         final MovieActivity app = activity;

         switch ( action )
         {
            case 0:
                  // rename group
               final Pattern year1 = MovieActivity.YEAR_PATTERN;
               final String grpUrl = g.uri;
               final String grpTitle = g.title;

               final EditText input = new EditText( app );
               // Prefills the field with the title after removing every "★ " marker, so "★ Action"
               // becomes "Action".
               input.setText( grpTitle.replace( "\u2605 " , "" ) );
               input.setSelection( input.getText().length() );
               input.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
               input.setTextColor( app.getResources().getColor( R.color.ui_text_primary ) );
               input.setHintTextColor( app.getResources().getColor( R.color.ui_text_disabled ) );
               input.setBackgroundResource( R.drawable.bg_subtitle_search_field );
               input.setSingleLine( true );
               input.setPadding( app.dp( 16 ) , 0 , app.dp( 16 ) , 0 );

               // The EditText is wrapped in a FrameLayout so that its layout margins (24 dp at the
               // sides, 8 dp at top and bottom) take effect inside the dialog's custom view.
               final FrameLayout dialogLayout = new FrameLayout( app );
               final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.WRAP_CONTENT );
               params.leftMargin = app.dp( 24 );
               params.rightMargin = app.dp( 24 );
               params.topMargin = app.dp( 8 );
               params.bottomMargin = app.dp( 8 );
               input.setLayoutParams( params );
               dialogLayout.addView( input );

               final AlertDialog.Builder builder = new AlertDialog.Builder( app , R.style.AppDialogTheme );
               builder.setTitle( "Rename Group" );
               builder.setView( dialogLayout );
               // The handler receives the EditText itself rather than its current text, so it can
               // read whatever the user has typed when Rename is pressed.
               builder.setPositiveButton( "Rename" , new ClickAction( app , input , grpUrl , ( byte ) 3 ) );
               // A null listener means Cancel just dismisses the dialog.
               builder.setNegativeButton( "Cancel" , null );
               builder.show();
               break;
            case 1:
                  // delete group
               final Pattern year2 = MovieActivity.YEAR_PATTERN;
               final String groupUrl1 = g.uri;
               final String groupTitle1 = g.title;

               final AlertDialog.Builder del = new AlertDialog.Builder( app , R.style.AppDialogTheme );
               del.setTitle( "Delete Group" );
               // The unmodified title, including any star marker, is shown in quotes in the
               // question.
               del.setMessage( "Are you sure you want to delete \"" + groupTitle1 + "\"?" );
               // Delete gives the handler both the group uri and its title, with action code 4.
               del.setPositiveButton( "Delete" , new ClickAction( app , groupUrl1 , groupTitle1 , ( byte ) 4 ) );
               del.setNegativeButton( "Cancel" , null );
               del.show();
               break;
            default:
                  // load movies of the group
               final Pattern year = MovieActivity.YEAR_PATTERN;
               // Any action value other than 0 or 1 lands here and loads the group's movies by its
               // uri.
               app.loadMovies( g.uri );
               break;
         }
   }

}
