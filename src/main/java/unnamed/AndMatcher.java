package unnamed;

public final class AndMatcher extends k6 {
    public final k6 first;
    public final k6 second;

    public AndMatcher(k6 charMatcher, k6 charMatcher2) {
        this.first = charMatcher;
        // getClass() throws NullPointerException when the second matcher is null.
        charMatcher2.getClass();
        this.second = charMatcher2;
    }

    @Override
    public final boolean apply(Object obj) {
        return b((Character) obj);
    }

    @Override
    public final boolean b(char c) {
        // The check short-circuits, so second is never consulted for a character that first
        // rejects.
        return this.first.b(c) && this.second.b(c);
    }

    @Override
    public final String toString() {
        return "CharMatcher.and(" + this.first + ", " + this.second + ")";
    }
}
