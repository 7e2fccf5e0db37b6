/*
 * Splits a CharSequence into an unmodifiable list of strings using a SplitStrategy's iterator.
 * Factories build a single-char or a multi-char separator strategy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class Splitter {
    public final SplitStrategy strategy;
    public final CharMatcher config;

    public Splitter(SplitStrategy strategy) {
        NoCharMatcher defaultFilter = NoCharMatcher.INSTANCE;
        this.strategy = strategy;
        // This constructor always uses NoCharMatcher as the config.
        this.config = defaultFilter;
    }

    public static Splitter ofChar(char c) {
        return new Splitter(new CoordinatorHandler(new SingleCharFilter(c, (byte) 0)));
    }

    public static Splitter ofString(String str) {
        // An empty separator throws; a one-char string goes to ofChar, so "," takes the
        // single-char path.
        Preconditions.checkArgument(str.length() != 0, "The separator may not be the empty string.");
        if (str.length() == 1) {
            return ofChar(str.charAt(0));
        }
        return new Splitter(new DolbyVisionConfig(str));
    }

    public final List splitToList(CharSequence charSequence) {
        Objects.requireNonNull(charSequence);
        Iterator iterator = this.strategy.iterator(this, charSequence);
        ArrayList arrayList = new ArrayList();
        while (iterator.hasNext()) {
            arrayList.add((String) iterator.next());
        }
        // An iterator with no elements gives an empty list, and the result cannot be modified.
        return Collections.unmodifiableList(arrayList);
    }
}
