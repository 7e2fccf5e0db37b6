package unnamed;

import android.app.Activity;

import androidx.core.view.KeyEventDispatcher;

/**
 * Adds nothing beyond joining Activity with LifecycleOwner and KeyEventDispatcher.Component.
 */
public abstract class BaseActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {
}
