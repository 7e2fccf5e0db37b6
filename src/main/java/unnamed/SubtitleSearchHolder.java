package unnamed;

/**
 * State of one online subtitle search of the player: the activity (a PlayerActivity) it reports
 * to, the query and language searched, whether the search went by the TMDB / IMDb id, and the
 * request number handed on to the download of the chosen result. SubtitleSearchTask posts its
 * result or error with this holder (UiTask kinds 16 and 17).
 */
public final class SubtitleSearchHolder {
    public final Object activity;
    public final String query;
    public final String language;
    public final boolean autoSearch;
    public final int selectedIndex;

    public SubtitleSearchHolder(Object activity, String query, String language, boolean autoSearch, int selectedIndex) {
        this.activity = activity;
        this.query = query == null ? "" : query;
        this.language = language == null ? "" : language;
        this.autoSearch = autoSearch;
        this.selectedIndex = selectedIndex;
    }
}
