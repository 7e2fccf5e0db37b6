package androidx.media3.common.video;

// Stand-in for Media3's FrameWriter: only its Info type (which formats a writer accepts); the
// stand-in writes no frames.

import androidx.media3.common.Format;

public interface FrameWriter {

    interface Info {
        boolean isSupported(Format format, long mediaTimeUs);
    }
}
