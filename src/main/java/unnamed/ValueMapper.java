/*
 * Function-style mapping from one object to another; equals is declared to accept null.
 */
package unnamed;

import javax.annotation.CheckForNull;

public interface ValueMapper {
    Object apply(Object input);

    @Override
    boolean equals(@CheckForNull Object other);
}
