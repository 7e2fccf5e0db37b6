/*
 * Runnable with two behaviours chosen by a mode byte. Mode 0 turns the activity's message view red
 * when that view exists. Any other mode queues an offline notice on the UI thread, opens the
 * browser activity and finishes the current one.
 */
package unnamed;

import android.content.Intent;
import android.widget.TextView;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MainActivity;
import com.pelvavex.app.R;

/**
 * Runnable for {@link com.pelvavex.app.MainActivity}.
 *
 * <p>Mode 0 tints the message view red; any other mode shows the
 * offline notice and continues into {@link BrowserActivity}.</p>
 */
public final class OfflineNoticeTask
      implements Runnable {

   public final byte m_mode;

   public final MainActivity activity;


   public OfflineNoticeTask( final MainActivity app , final byte mode )
   {
         this.m_mode = mode;
         this.activity = app;
   }

   @Override
   public final void run()
   {
         final byte mode = m_mode;
         final MainActivity app = activity;

         switch ( mode )
         {
            case 0:
               final int mainnewstab1 = MainActivity.STATE_IDLE;
               final TextView messageView = app.messageView;
               // A null message view leaves nothing to recolour, so the task then does nothing.
               if ( messageView != null )
                  messageView.setTextColor( app.getResources().getColor( R.color.ui_accent_red ) );
               break;
            default:
               final int mainnewstab = MainActivity.STATE_IDLE;
               // The notice is only queued here, while startActivity and finish follow in the same
               // call, so the current activity closes right after it launches the next one.
               app.runOnUiThread( new MultiTaskRunnable( app , false , "Offline mode — using cached account…" , ( byte ) 0 ) );
               app.startActivity( new Intent( app , BrowserActivity.class ) );
               app.finish();
               break;
         }
   }

}
