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
  public WindowInsetsCompat build() {
    // applyInsetTypes() runs before mPlatBuilder.build(). The result is returned with its overrides set to null.
    applyInsetTypes();
    WindowInsets insets = mPlatBuilder.build();
    WindowInsetsCompat result = WindowInsetsCompat.toWindowInsetsCompat(insets, null);
    result.impl.setOverriddenInsets(null);
    return result;
  }

  @Override
  public void setSystemWindowInsets(EdgeInsets systemBars) {
    MediaFormats.applySystemInsets(mPlatBuilder, systemBars.toPlatformInsets());
  }

  @Override
  public void setStableInsets(EdgeInsets stableInsets) {
    MediaFormats.applyStableInsets(mPlatBuilder, stableInsets.toPlatformInsets());
  }
}
