package unnamed;

import android.app.Activity;

/**
 * Adds nothing beyond joining Activity with ActivityComponent and ActivityExtension.
 */
public abstract class BaseActivity extends Activity implements ActivityComponent, ActivityExtension {
}
