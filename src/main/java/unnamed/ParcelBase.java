package unnamed;

/**
 * A parcel of keyed fields (versioned parcel). The three caches (reflective read methods, write
 * methods and parcelizer classes) are shared by a parcel and the sub-parcels made from it.
 */
public abstract class ParcelBase {
    public final ArrayMap3 readCache;
    public final ArrayMap3 writeCache;
    public final ArrayMap3 classCache;

    public ParcelBase(ArrayMap3 readCache, ArrayMap3 writeCache, ArrayMap3 classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    /** A parcel over the fields from the current position, sharing this one's caches. */
    public abstract ParcelBase copy();

    /** Moves to the field with key; false when the parcel holds no such field. */
    public abstract boolean skipToKey(int key);

    /** Opens the field with key for writing, closing the one before. */
    public abstract void writeKey(int key);
}
