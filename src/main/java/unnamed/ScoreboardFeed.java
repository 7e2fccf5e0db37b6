package unnamed;

/**
 * One scoreboard to fetch: the sport code given to its fixtures, the league label, and the URL.
 */
public final class ScoreboardFeed {
    public final String name;
    public final String category;
    public final String url;

    public ScoreboardFeed(String name, String category, String url) {
        this.name = name;
        this.category = category;
        this.url = url;
    }
}
