/*
 * Fixed subtitle entry; a null label becomes "Subtitle" and a null language becomes "EN", while
 * url and hearingImpaired are stored as given.
 */
package unnamed;

public final class SubtitleTrack {
    public final boolean hearingImpaired;
    public final String label;
    public final String language;
    public final String url;

    public SubtitleTrack(String str, String str2, String str3, boolean z) {
        this.label = str == null ? "Subtitle" : str;
        this.url = str2;
        this.language = str3 == null ? "EN" : str3;
        this.hearingImpaired = z;
    }
}
