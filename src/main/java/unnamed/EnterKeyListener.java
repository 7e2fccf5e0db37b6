package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * {@link TextView.OnEditorActionListener} that forwards the IME
 * <em>Search</em> action and the hardware Enter key to a click
 * handler, passing the wrapped text view.
 */
public final class EnterKeyListener
      implements TextView.OnEditorActionListener {

   public final ClickDispatcher clickListener;

   public final TextView textView;


   public EnterKeyListener( final ClickDispatcher clickListener , final TextView textView )
   {
         this.clickListener = clickListener;
         this.textView = textView;
   }

   @Override
   public final boolean onEditorAction( final TextView v , final int actionId , final KeyEvent event )
   {
         // Either the IME Search action or any Enter key event triggers this. The event is null
         // for plain IME actions, hence the check.
         final boolean isSearchOrEnter = ( actionId == EditorInfo.IME_ACTION_SEARCH ) || ( ( event != null ) && ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) );
         if ( !isSearchOrEnter )
            return false;

         // The wrapped view is passed on, not the callback's v. Only the key-down of an Enter key
         // event clicks; its key-up is consumed without a second click.
         if ( ( event == null ) || ( event.getAction() == KeyEvent.ACTION_DOWN ) )
            clickListener.onClick( this.textView );
         return true;
   }
}
