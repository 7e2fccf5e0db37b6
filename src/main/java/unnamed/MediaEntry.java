package unnamed;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * One playable row in a grouped Browse/Search list.
 */
public final class MediaEntry {
    public final int id;
    public final String title;
    public final String subtitle;
    public final String videoFormat;
    public final String year;
    public final String ratingText;
    public final int durationMinutes;
    public boolean favorite;

    /**
     * lowerTitle is derived from searchKey, not title, and is lowercased in the default locale.
     */
    public final String searchKey;
    public final String lowerTitle;

    public final String extraOne;
    public final String extraTwo;

    public String posterUrl;
    public float score = 0f;
    public int sortIndex = 0;
    public String plot = "";
    public String genre = "";
    public String director = "";
    public String cast = "";

    /** 5=4K Dolby Vision, 4=4K, 3=1080p, 2=720p; other values fall back to text matching. */
    public int qualityTier = 1;

    /**
     * Every entry starts as its own sole variant.
     */
    public final ArrayList<MediaEntry> variants = new ArrayList<>();

    public MediaEntry(int id, String title, String searchKey, String subtitle, String videoFormat,
                      String year, String ratingText, int durationMinutes, boolean favorite,
                      String extraOne, String extraTwo, String posterUrl) {
        this.id = id;
        // Null strings become empty strings, so later reads need no null checks.
        this.title = title != null ? title : "";
        this.searchKey = searchKey != null ? searchKey : "";
        this.lowerTitle = this.searchKey.toLowerCase();
        this.subtitle = subtitle != null ? subtitle : "";
        this.videoFormat = videoFormat != null ? videoFormat : "";
        this.year = year != null ? year : "";
        this.ratingText = ratingText != null ? ratingText : "";
        this.durationMinutes = durationMinutes;
        this.favorite = favorite;
        this.extraOne = extraOne != null ? extraOne : "";
        this.extraTwo = extraTwo != null ? extraTwo : "";
        this.posterUrl = posterUrl != null ? posterUrl : "";
        // The tier comes from searchKey, ratingText, videoFormat and posterUrl, so it overrides
        // the field's default of 1.
        this.qualityTier = SearchIndex.getQualityRank(this.searchKey, this.ratingText, this.videoFormat, this.posterUrl);
        this.variants.add(this);
    }

    public MediaEntry(int id, String title, String searchKey, String subtitle, String videoFormat,
                      String year, String ratingText, int durationMinutes, boolean favorite) {
        this(id, title, searchKey, subtitle, videoFormat, year, ratingText, durationMinutes, favorite,
                "", "", "");
    }

    /**
     * Tier 5 or a Dolby Vision match wins, and tiers 4 to 2 map directly. Any other tier falls
     * back to text matching.
     */
    public String qualityLabel() {
        if (qualityTier == 5 || SearchIndex.isDolbyVision(searchKey, ratingText, videoFormat, posterUrl)) {
            return "4K Dolby Vision";
        }
        if (qualityTier == 4) return "4K";
        if (qualityTier == 3) return "1080p";
        if (qualityTier == 2) return "720p";
        // videoFormat is not searched here. Matching is upper case, and the checks run in order,
        // so "4K 1080" gives "4K". With no match the label is "1080p".
        String hay = ((searchKey != null ? searchKey : "") + " " + (ratingText != null ? ratingText : "") + " " + (posterUrl != null ? posterUrl : "")).toUpperCase(Locale.ROOT);
        if (hay.contains("4K") || hay.contains("UHD") || hay.contains("2160")) return "4K";
        if (hay.contains("1080") || hay.contains("FHD")) return "1080p";
        if (hay.contains("720")) return "720p";
        if (hay.contains("SD") || hay.contains("480")) return "SD";
        return "1080p";
    }

    public void setArtwork(String director, String cast) {
        this.director = director != null ? director : "";
        this.cast = cast != null ? cast : "";
    }

    public void updateDetails(float score, int sortIndex, String plot, String genre) {
        this.score = score;
        this.sortIndex = sortIndex;
        this.plot = plot != null ? plot : "";
        this.genre = genre != null ? genre : "";
        this.qualityTier = SearchIndex.getQualityRank(this.searchKey, this.ratingText, this.videoFormat, this.posterUrl);
    }

    /**
     * The arguments become the copy's extraOne and extraTwo, while its director and cast come from
     * this entry. The copy's variants hold only the copy.
     */
    public MediaEntry copyWithArtwork(String director, String cast) {
        MediaEntry copy = new MediaEntry(id, title, searchKey, subtitle, videoFormat, year,
                ratingText, durationMinutes, favorite, director, cast, posterUrl);
        copy.score = this.score;
        copy.sortIndex = this.sortIndex;
        copy.plot = this.plot;
        copy.genre = this.genre;
        copy.director = this.director;
        copy.cast = this.cast;
        copy.qualityTier = this.qualityTier;
        copy.variants.clear();
        copy.variants.add(copy);
        return copy;
    }

    /**
     * Only id, title and extraOne count; favorite, variants and the other fields are ignored. A
     * copy therefore equals its source only if its new extraOne matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaEntry)) return false;
        MediaEntry that = (MediaEntry) o;
        return id == that.id && Objects.equals(title, that.title)
                && Objects.equals(extraOne, that.extraOne);
    }

    /**
     * Uses the same three fields as equals; change the two together.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, title, extraOne);
    }
}
