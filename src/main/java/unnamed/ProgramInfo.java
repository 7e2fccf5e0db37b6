package unnamed;

import com.pelvavex.app.EpgDatabase.RowPrograms;

/**
 * One guide row: the titles of up to four programmes in time order (title is the first) and their
 * durations in minutes, which weight the row's cells out of 120. The display fields cache the
 * cleaned text GuideRowAdapter shows for each title.
 */
public final class ProgramInfo {
    public final String title;
    public final String secondTitle;
    public final String thirdTitle;
    public final String fourthTitle;
    public final int firstDuration;
    public final int secondDuration;
    public final int thirdDuration;
    public final int fourthDuration;
    public String displaySecondTitle;
    public String displayThirdTitle;
    public String displayFourthTitle;
    public String displayTitle;

    public ProgramInfo(String title, String secondTitle, String thirdTitle, String fourthTitle,
            int firstDuration, int secondDuration, int thirdDuration, int fourthDuration) {
        this.title = title;
        this.secondTitle = secondTitle;
        this.thirdTitle = thirdTitle;
        this.fourthTitle = fourthTitle;
        this.firstDuration = firstDuration;
        this.secondDuration = secondDuration;
        this.thirdDuration = thirdDuration;
        this.fourthDuration = fourthDuration;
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
     * Leaves thirdTitle and fourthTitle null and sets the third and fourth durations to 0.
     */
    public ProgramInfo(String title, String secondTitle, int firstDuration, int secondDuration) {
        this(title, secondTitle, null, null, firstDuration, secondDuration, 0, 0);

    }
}
