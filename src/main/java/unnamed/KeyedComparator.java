/*
 * Comparator with two modes chosen by kind: 0 orders Views by Z, highest first; any other value
 * orders byte arrays by length, then byte by byte.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import android.view.View;

import java.util.Comparator;

public final class KeyedComparator implements Comparator {
    public final byte kind;

    public KeyedComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0:
                View left = (View) first;
                View right = (View) second;
                float leftElevation = ViewCompat.getZ(left);
                float rightElevation = ViewCompat.getZ(right);
                // Descending Z puts the topmost view first; a NaN Z fails both tests and compares
                // equal.
                if (leftElevation > rightElevation) return -1;
                if (leftElevation < rightElevation) return 1;
                return 0;
            default:
                byte[] leftArray = (byte[]) first;
                byte[] rightArray = (byte[]) second;

                if (leftArray.length == rightArray.length) {
                    for (int i = 0; i < leftArray.length; ++i) {
                        // Bytes are signed, so 0x80 reads as -128 and sorts before 0; e.g. {1,2}
                        // against {1,5} returns 2 - 5 = -3.
                        int cmp = leftArray[i] - rightArray[i];
                        if (cmp != 0) return cmp;
                    }
                    return 0;
                }

                return leftArray.length - rightArray.length;
        }
    }
}
