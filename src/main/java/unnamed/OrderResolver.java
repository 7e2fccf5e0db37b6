package unnamed;

public final class OrderResolver extends ComparisonResult {
    /**
     * Maps a compare-style sign to a result. For example, -7 gives LESS and 0 gives EQUIVALENT.
     */
    public static ComparisonResult fromSign(int sign) {
        return sign < 0 ? ComparisonResult.LESS : sign > 0 ? ComparisonResult.GREATER : ComparisonResult.EQUIVALENT;
    }
}
