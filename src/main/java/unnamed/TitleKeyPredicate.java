/*
 * Matches strings whose SearchIndex.normalizeKey form equals the stored key; a non-String argument
 * throws ClassCastException.
 */
package unnamed;

import java.util.function.Predicate;

public final class TitleKeyPredicate implements Predicate {
    public final String key;

    public TitleKeyPredicate(String key) {
        this.key = key;
    }

    @Override
    public boolean test(Object arg) {
        return SearchIndex.normalizeKey((String) arg).equals(key);
    }
}
