package unnamed;

import java.util.Comparator;

/**
 * Orders search entries by how well their name matches the query: exact name, then names
 * starting with the query, then whole-word matches, then the closest TitleMatcher score, then
 * anything else. In mode 0 (all types) equal matches keep live before movies before series;
 * ties keep their order (Collections.sort is stable).
 */
public final class RelevanceComparator implements Comparator<Object> {
    public final String lowerQuery;
    public final int mode;

    public RelevanceComparator(String lowerQuery, int mode) {
        this.lowerQuery = lowerQuery;
        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {
        MediaEntry first = (MediaEntry) a;
        MediaEntry second = (MediaEntry) b;
        int byRank = Integer.compare(rank(first), rank(second));
        if (byRank != 0) return byRank;
        if (mode == 0) {
            int byType = Integer.compare(first.mediaType, second.mediaType);
            if (byType != 0) return byType;
        }
        return 0;
    }

    /** 0 exact, 1 prefix, 2 whole word, 3 + match score for a fuzzy match, MAX for none. */
    private int rank(MediaEntry entry) {
        String name = entry.lowerTitle;
        if (lowerQuery.isEmpty()) return 0;
        if (name.equals(lowerQuery)) return 0;
        if (name.startsWith(lowerQuery)) return 1;
        if (SearchIndex.matchesWord(name, lowerQuery)) return 2;
        int score = TitleMatcher.matchScore(lowerQuery, name);
        if (score >= 0) return 3 + score;
        return name.contains(lowerQuery) ? Integer.MAX_VALUE - 1 : Integer.MAX_VALUE;
    }
}
