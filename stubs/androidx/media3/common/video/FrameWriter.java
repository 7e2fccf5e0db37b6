package androidx.media3.common.video;

import androidx.media3.common.Format;

// Stand-in for Media3's FrameWriter: only its Info type (which formats a writer accepts); the
// stand-in writes no frames.
public interface FrameWriter {

    interface Info {
        boolean isSupported(Format format, long mediaTimeUs);
    }
}
