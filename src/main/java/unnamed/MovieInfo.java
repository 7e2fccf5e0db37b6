package unnamed;

/**
 * Details of one movie as the movies screen shows them: title, the meta line ("2019  •  ★ 7.8  •
 * Drama"), cast, director, plot and the poster URL.
 */
public final class MovieInfo {
    public final String title;
    public final String meta;
    public final String cast;
    public final String director;
    public final String plot;
    public final String poster;

    public MovieInfo(String title, String meta, String cast, String director, String plot, String poster) {
        this.title = title;
        this.meta = meta;
        this.cast = cast;
        this.director = director;
        this.plot = plot;
        this.poster = poster;
    }
}
