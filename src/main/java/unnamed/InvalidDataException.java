/*
 * An IOException subclass built from a message only.
 */
package unnamed;

import java.io.IOException;

public final class InvalidDataException extends IOException {
    public InvalidDataException(String str) {
        super(str);
    }
}
