/*
 * Reacts to focus changes with one of four behaviours picked by a mode byte fixed at construction,
 * casting the shared target to the type that mode expects. The adapter-and-entry constructor
 * always sets mode 2, while the generic constructor accepts any mode, so each caller must pair a
 * mode with a target of the matching type or the cast in onFocusChange throws ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;

/**
 * Multi-mode {@link View.OnFocusChangeListener} carrying a target
 * object and a mode discriminator:
 *
 * <ul>
 *   <li>0 &mdash; movie detail focus handling.</li>
 *   <li>1 &mdash; posts a navigator task on the focused view.</li>
 *   <li>2 &mdash; channel guide row background.</li>
 *   <li>other &mdash; search input focus handling.</li>
 * </ul>
 */
final public class FocusChangeHandler3
      implements View.OnFocusChangeListener {

   /**
    * Picks the branch in onFocusChange: 0, 1 and 2 are explicit cases, and every other value falls
    * through to the search-input branch.
    */
   public final byte mode;

   public final Object target;


   /**
    * The adapter argument is not stored; only the entry becomes the target.
    */
   public FocusChangeHandler3( final ChannelGuideAdapter adapter , final ChannelEntry entry )
   {
         this.mode = 2;
         this.target = entry;
   }

   public FocusChangeHandler3(Object outer , byte mode )
   {
         this.mode = mode;
         this.target = outer;
   }

   @Override
   public void onFocusChange( View v , boolean hasFocus )
   {
         switch ( mode )
         {
            case 0:
               final MovieDetailActivity detail = (MovieDetailActivity)this.target;
               final int actionButtons = MovieDetailActivity.ACTION_BUTTONS;
               detail.updateFavoriteColor( hasFocus );
               return;

            case 1:
               final ShellNavigator mnt = (ShellNavigator)this.target;
               // The navigator task is posted to the view's queue, so it runs later rather than
               // inside this callback, and it runs on both gaining and losing focus because
               // hasFocus is not checked.
               v.post(new RunnableDispatcher( mnt,(byte) 12));
               return;

            case 2:
               final ChannelEntry entry = (ChannelEntry)this.target;
               final String current = LiveChannelManager.instance.getCurrentChannelId();
               // The row is marked as the playing channel only when a current id exists, is
               // non-empty and equals this entry's id; a null or empty id always gives false.
               final boolean fromPlayer = current != null && !current.isEmpty() && entry.id.equals( current );
               ChannelGuideAdapter.applyRowBackground( v , hasFocus , fromPlayer );
               return;

            default:
               final SearchActivity app = (SearchActivity)this.target;
               final int buttonSearch = SearchActivity.NO_FILTER;
               final EditText editText = app.searchInput;

               if ( hasFocus )
               {
                  // Puts the cursor after the last character, so for the text "abc" the selection
                  // is 3.
                  editText.setSelection( editText.length() );
                  final View inputBox = app.inputBox;
                  if ( inputBox != null )
                     inputBox.setBackground( ThemeDrawables.createOverlayDrawable( app ) );
               }
               else
               {
                  // On losing focus, the field is set so that it does not open the soft keyboard
                  // automatically the next time it gains focus.
                  editText.setShowSoftInputOnFocus( false );
                  final View inputBox = app.inputBox;
                  // The input box may be null, so both branches skip the background change instead
                  // of throwing.
                  if ( inputBox != null )
                     inputBox.setBackgroundResource( R.drawable.bg_search_input );
               }
               return;
         }
   }
}
