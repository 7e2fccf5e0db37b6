package unnamed;

import androidx.media3.exoplayer.image.ImageDecoderException;

import java.util.concurrent.Executor;

/**
 * Manages decoding of frames as a sequence of input and output buffers.
 */
public interface DecoderAdapter {

  /**
   * Buffers are plain Objects, so callers and implementations must agree on the concrete buffer
   * types.
   */
  Object dequeueInputBuffer();

  Object dequeueOutputBuffer() throws ImageDecoderException;

  void queueInputBuffer(Object inputBuffer);

  void flush();

  void release();

  void setCallback(BufferAvailableListener callback, Executor executor);

  void setOutputStartTimeUs(long outputStartTimeUs);

  String getName();
}
