package androidx.media3.extractor;

// Stand-in for Media3's BinarySearchSeeker: only the types and members the first commit calls or implements.
public class BinarySearchSeeker {

    public interface SeekTimestampConverter {
        long timeUsToTargetTime(long p0);
    }
}
