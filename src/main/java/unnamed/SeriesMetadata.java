package unnamed;

/**
 * Details of one show as the series screen shows them: title, the info line ("2019  •  ★ 7.8  •
 * Drama"), actors, director, plot and the artwork URL.
 */
public final class SeriesMetadata {
    public final String title;
    public final String info;
    public final String actors;
    public final String director;
    public final String plot;
    public final String artUrl;

    public SeriesMetadata(String title, String info, String actors, String director, String plot, String artUrl) {
        this.title = title;
        this.info = info;
        this.actors = actors;
        this.director = director;
        this.plot = plot;
        this.artUrl = artUrl;
    }
}
