/*
 * Combines a list of predicates into one that holds only when every predicate accepts the value.
 * The predicates are tried in list order, and the first rejection stops the check. Equality and
 * hashing follow the list. The text form is "Predicates.and(" plus the predicates joined by
 * commas.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class AndPredicate implements Matcher2, Serializable {
    private static final long serialVersionUID = 0;
    public final List predicates;

    public AndPredicate(List predicates) {
        this.predicates = predicates;
    }

    @Override
    public final boolean apply(Object t) {
        // An empty list accepts everything, because the loop never runs.
        int i = 0;
        while (i < this.predicates.size()) {
            if (!((Matcher2) this.predicates.get(i)).apply(t)) {
                return false;
            }
            i++;
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AndPredicate) {
            AndPredicate that = (AndPredicate) obj;
            return this.predicates.equals(that.predicates);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal lists give equal hashes, so this stays consistent with equals; the constant only
        // shifts the list's hash.
        return this.predicates.hashCode() + 306654252;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Predicates.and(");
        Iterator it = this.predicates.iterator();
        boolean first = true;
        while (it.hasNext()) {
            Object predicate = it.next();
            if (!first) {
                sb.append(',');
            }
            sb.append(predicate);
            first = false;
        }
        return sb.append(')').toString();
    }
}
