package androidx.media3.exoplayer.upstream;

// Stand-in for Media3's DefaultAllocator: the buffer pool shared by players; the stand-in players
// allocate nothing, so reset and trim have nothing to free.
public final class DefaultAllocator {
    public final boolean trimOnReset;
    public final int individualAllocationSize;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }

    public void reset() {}

    public void trim() {}
}
