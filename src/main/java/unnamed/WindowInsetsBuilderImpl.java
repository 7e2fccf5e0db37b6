package unnamed;

import android.view.WindowInsets;

/**
 * Builds WindowInsetsCompat from a single platform WindowInsets.Builder that both insets callbacks
 * write into.
 */
public class WindowInsetsBuilderImpl extends BaseController {
  public final WindowInsets.Builder mPlatBuilder;

  public WindowInsetsBuilderImpl() {
    mPlatBuilder = MediaFormats.newWindowInsetsBuilder();
  }

  @Override
  public WindowInsetsCompat createConfig() {
    // reset() runs before build. The result is returned with its overrides set to null.
    reset();
    WindowInsets insets = mPlatBuilder.build();
    WindowInsetsCompat result = WindowInsetsCompat.toCompat(insets, null);
    result.impl.setOverrides(null);
    return result;
  }

  @Override
  public void onInput(EdgeInsets systemBars) {
    MediaFormats.applySystemInsets(mPlatBuilder, systemBars.toAndroidInsets());
  }

  @Override
  public void onOutput(EdgeInsets stableInsets) {
    MediaFormats.applyStableInsets(mPlatBuilder, stableInsets.toAndroidInsets());
  }
}
