package unnamed;

/**
 * One episode of a series as parsed from get_series_info: the stream id, its title and number
 * within the season, the container extension, the cover URL and the info texts shown on the detail
 * screen.
 */
public final class Episode {
    public final String id;
    public final String title;
    public final int num;
    public final String extension;
    public final String cover;
    public final String plot;
    public final String duration;
    public final String rating;
    public final String releaseDate;
    public final String director;
    public final String cast;

    public Episode(String id, String title, int num, String extension, String cover, String plot,
                   String duration, String rating, String releaseDate, String director, String cast) {
        this.id = id;
        this.title = title;
        this.num = num;
        this.extension = extension;
        this.cover = cover;
        this.plot = plot;
        this.duration = duration;
        this.rating = rating;
        this.releaseDate = releaseDate;
        this.director = director;
        this.cast = cast;
    }
}
