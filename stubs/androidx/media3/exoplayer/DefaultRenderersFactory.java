/*
 * Stores the options only; the Context is ignored and, unlike Media3, no renderers are built.
 */
package androidx.media3.exoplayer;

// Stand-in for Media3's DefaultRenderersFactory: keeps the options the app sets; the stand-in
// player builds no renderers.

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    private int extensionRendererMode = EXTENSION_RENDERER_MODE_OFF;
    private boolean enableDecoderFallback;
    private boolean enableAudioFloatOutput;

    public DefaultRenderersFactory(Context context) {}

    public final DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
        this.extensionRendererMode = extensionRendererMode;
        return this;
    }

    public final DefaultRenderersFactory setEnableDecoderFallback(boolean enableDecoderFallback) {
        this.enableDecoderFallback = enableDecoderFallback;
        return this;
    }

    public final DefaultRenderersFactory setEnableAudioFloatOutput(boolean enableFloatOutput) {
        this.enableAudioFloatOutput = enableFloatOutput;
        return this;
    }
}
