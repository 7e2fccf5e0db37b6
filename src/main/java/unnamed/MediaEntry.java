package unnamed;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * One playable row in a grouped Browse/Search list.
 */
public final class MediaEntry {
    public final int mediaType;
    public final String id;
    public final String categoryId;
    public final String categoryName;
    public final String imageUrl;
    public final String extensionOrEpgId;
    public final int channelNumber;
    public boolean favorite;

    /**
     * lowerTitle is name lowercased in the default locale (not Locale.ROOT).
     */
    public final String name;
    public final String lowerTitle;

    public final String playlistId;
    public final String playlistName;

    public String detailLabel;
    public float rating = 0f;
    public int year = 0;
    public String plot = "";
    public String cast = "";
    public String tmdbId = "";
    public String imdbId = "";

    /** 5=4K Dolby Vision, 4=4K, 3=1080p, 2=720p; other values fall back to text matching. */
    public int qualityTier = 1;

    /**
     * Every entry starts as its own sole variant.
     */
    public final ArrayList<MediaEntry> variants = new ArrayList<>();

    public MediaEntry(int mediaType, String id, String name, String categoryId, String categoryName,
                      String imageUrl, String extensionOrEpgId, int channelNumber, boolean favorite,
                      String playlistId, String playlistName, String detailLabel) {
        this.mediaType = mediaType;
        // Null strings become empty strings, so later reads need no null checks.
        this.id = id != null ? id : "";
        this.name = name != null ? name : "";
        this.lowerTitle = this.name.toLowerCase();
        this.categoryId = categoryId != null ? categoryId : "";
        this.categoryName = categoryName != null ? categoryName : "";
        this.imageUrl = imageUrl != null ? imageUrl : "";
        this.extensionOrEpgId = extensionOrEpgId != null ? extensionOrEpgId : "";
        this.channelNumber = channelNumber;
        this.favorite = favorite;
        this.playlistId = playlistId != null ? playlistId : "";
        this.playlistName = playlistName != null ? playlistName : "";
        this.detailLabel = detailLabel != null ? detailLabel : "";
        // The tier comes from name, extensionOrEpgId, categoryName and detailLabel, so it
        // overrides the field's default of 1.
        this.qualityTier = SearchIndex.getQualityRank(this.name, this.extensionOrEpgId, this.categoryName, this.detailLabel);
        this.variants.add(this);
    }

    public MediaEntry(int mediaType, String id, String name, String categoryId, String categoryName,
                      String imageUrl, String extensionOrEpgId, int channelNumber, boolean favorite) {
        this(mediaType, id, name, categoryId, categoryName, imageUrl, extensionOrEpgId, channelNumber, favorite,
                "", "", "");
    }

    /**
     * Tier 5 or a Dolby Vision match wins, and tiers 4 to 2 map directly. Any other tier falls
     * back to text matching.
     */
    public String qualityLabel() {
        if (qualityTier == 5 || SearchIndex.isDolbyVision(name, extensionOrEpgId, categoryName, detailLabel)) {
            return "4K Dolby Vision";
        }
        if (qualityTier == 4) return "4K";
        if (qualityTier == 3) return "1080p";
        if (qualityTier == 2) return "720p";
        // categoryName is not searched here. Matching is upper case, and the checks run in order,
        // so "4K 1080" gives "4K". With no match the label is "1080p".
        String hay = ((name != null ? name : "") + " " + (extensionOrEpgId != null ? extensionOrEpgId : "") + " " + (detailLabel != null ? detailLabel : "")).toUpperCase(Locale.ROOT);
        if (hay.contains("4K") || hay.contains("UHD") || hay.contains("2160")) return "4K";
        if (hay.contains("1080") || hay.contains("FHD")) return "1080p";
        if (hay.contains("720")) return "720p";
        if (hay.contains("SD") || hay.contains("480")) return "SD";
        return "1080p";
    }

    public void setArtwork(String tmdbId, String imdbId) {
        this.tmdbId = tmdbId != null ? tmdbId : "";
        this.imdbId = imdbId != null ? imdbId : "";
    }

    public void updateDetails(float rating, int year, String plot, String cast) {
        this.rating = rating;
        this.year = year;
        this.plot = plot != null ? plot : "";
        this.cast = cast != null ? cast : "";
        this.qualityTier = SearchIndex.getQualityRank(this.name, this.extensionOrEpgId, this.categoryName, this.detailLabel);
    }

    /**
     * The arguments become the copy's playlistId and playlistName, while its tmdbId and imdbId come
     * from this entry. The copy's variants hold only the copy.
     */
    public MediaEntry copyWithPlaylist(String playlistId, String playlistName) {
        MediaEntry copy = new MediaEntry(mediaType, id, name, categoryId, categoryName, imageUrl,
                extensionOrEpgId, channelNumber, favorite, playlistId, playlistName, detailLabel);
        copy.rating = this.rating;
        copy.year = this.year;
        copy.plot = this.plot;
        copy.cast = this.cast;
        copy.tmdbId = this.tmdbId;
        copy.imdbId = this.imdbId;
        copy.qualityTier = this.qualityTier;
        copy.variants.clear();
        copy.variants.add(copy);
        return copy;
    }

    /**
     * Only mediaType, id and playlistId count; favorite, variants and the other fields are
     * ignored. A copy therefore equals its source only if its new playlistId matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaEntry)) return false;
        MediaEntry that = (MediaEntry) o;
        return mediaType == that.mediaType && Objects.equals(id, that.id)
                && Objects.equals(playlistId, that.playlistId);
    }

    /**
     * Uses the same three fields as equals; change the two together.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mediaType, id, playlistId);
    }
}
