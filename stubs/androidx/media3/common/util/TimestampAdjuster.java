package androidx.media3.common.util;

// Stand-in for Media3's TimestampAdjuster: the type only; the first commit names it but calls none of its
// members.
public class TimestampAdjuster {
}
