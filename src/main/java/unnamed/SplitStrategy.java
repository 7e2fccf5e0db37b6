package unnamed;

import java.util.Iterator;

/**
 * How a Splitter finds its pieces: an iterator over the pieces of a char sequence.
 */
public interface SplitStrategy {
    Iterator iterator(Splitter splitter, CharSequence charSequence);
}
