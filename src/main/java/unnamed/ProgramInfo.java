package unnamed;

import com.pelvavex.app.EpgDatabase.RowPrograms;

public final class ProgramInfo {
    public final String title;
    public final String subtitle;
    public final String description;
    public final String tagline;
    public final int firstDuration;
    public final int secondDuration;
    public final int thirdDuration;
    public final int fourthDuration;
    public String displaySubtitle;
    public String displayDetail;
    public String displayFooter;
    public String displayTitle;

    public ProgramInfo(String str, String str2, String str3, String str4, int i, int i2, int i3, int i4) {
        this.title = str;
        this.subtitle = str2;
        this.description = str3;
        this.tagline = str4;
        this.firstDuration = i;
        this.secondDuration = i2;
        this.thirdDuration = i3;
        this.fourthDuration = i4;
    }

    public static ProgramInfo fromRow(RowPrograms row) {
        String[] titles = row.titles;
        if (titles == null || titles.length == 0) {
            // A row without titles gives a placeholder with 120 as the first duration and 0 for
            // the rest.
            return new ProgramInfo("No information", null, 120, 0);
        }
        return new ProgramInfo(
                titles[0],
                titles.length > 1 ? titles[1] : null,
                titles.length > 2 ? titles[2] : null,
                titles.length > 3 ? titles[3] : null,
                row.durations.length > 0 ? row.durations[0] : 120,
                row.durations.length > 1 ? row.durations[1] : 0,
                row.durations.length > 2 ? row.durations[2] : 0,
                row.durations.length > 3 ? row.durations[3] : 0
        );
    }

    /**
     * Leaves description and tagline null and sets the third and fourth durations to 0.
     */
    public ProgramInfo(String str, String str2, int i, int i2) {
        this(str, str2, null, null, i, i2, 0, 0);

    }
}
