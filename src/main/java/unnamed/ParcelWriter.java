/*
 * Keyed field stream over a Parcel, where each field starts with a two-int header: its length,
 * then its key. writeKey closes the previously open field by writing its length back into its
 * header, then opens a new header with a placeholder length. skipToKey walks the headers from
 * position towards end, jumping by each stored length, until it meets the key or passes it in
 * string order. copy creates a nested writer that starts at the parcel's current position and
 * shares all three caches.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelWriter extends ParcelBase {
    public final Parcel parcel;
    public final int start;
    public final int end;
    public final SparseIntArray offsets = new SparseIntArray();
    public final String prefix;

    public int position;
    public int openPosition = -1;
    public int nextKey = -1;

    public ParcelWriter(Parcel parcel) {
        // Covers the parcel from its current data position up to its data size, with an empty
        // prefix and new caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap3(), new ArrayMap3(), new ArrayMap3());
    }

    @Override
    public final ParcelWriter copy() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int i = this.position;
        // If position never moved from start, no header has been read, so the nested range ends at
        // this writer's end instead.
        if (i == this.start) {
            i = this.end;
        }
        // The prefix grows by two spaces for each nesting level.
        return new ParcelWriter(parcel, dataPosition, i, this.prefix + "  ", this.readCache, this.writeCache, this.classCache);
    }

    @Override
    public final boolean skipToKey(int i) {
        while (true) {
            int i2 = this.position;
            int i3 = this.end;
            if (i2 >= i3) {
                return this.nextKey == i;
            } else if (this.nextKey == i) {
                return true;
            } else {
                // Keys are compared as decimal strings, not as numbers; for example, nextKey 10
                // against target 9 compares "10" with "9", which is not greater, so scanning goes
                // on.
                if (String.valueOf(this.nextKey).compareTo(String.valueOf(i)) > 0) {
                    return false;
                }
                int i4 = this.position;
                Parcel parcel = this.parcel;
                parcel.setDataPosition(i4);
                // The length counts from the header's own start, so adding it to position lands on
                // the next header.
                int readInt = parcel.readInt();
                this.nextKey = parcel.readInt();
                this.position += readInt;
            }
        }
    }

    @Override
    public final void writeKey(int i) {
        int i2 = this.openPosition;
        SparseIntArray sparseIntArray = this.offsets;
        Parcel parcel = this.parcel;
        // openPosition holds the previously written key, or -1 before the first call; offsets maps
        // that key to its header offset.
        if (i2 >= 0) {
            int i3 = sparseIntArray.get(i2);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(i3);
            // Writes the length back into the header; for example, a header at 100 with data now
            // at 140 gets 40 written at 100, and the position is then restored to 140.
            parcel.writeInt(dataPosition - i3);
            parcel.setDataPosition(dataPosition);
        }
        this.openPosition = i;
        sparseIntArray.put(i, parcel.dataPosition());
        // Placeholder length, overwritten when the next writeKey closes this field.
        parcel.writeInt(0);
        parcel.writeInt(i);
    }

    public ParcelWriter(Parcel parcel, int i, int i2, String str, ArrayMap3 objectIntMap, ArrayMap3 objectIntMap2, ArrayMap3 objectIntMap3) {
        super(objectIntMap, objectIntMap2, objectIntMap3);
        this.parcel = parcel;
        this.start = i;
        this.end = i2;
        this.position = i;
        this.prefix = str;
    }
}
