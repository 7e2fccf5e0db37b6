package androidx.media3.common.video;

// Stand-in for Media3's DefaultHardwareBufferFrame: the type only; the first commit names it but calls none of its
// members.
public class DefaultHardwareBufferFrame {
}
