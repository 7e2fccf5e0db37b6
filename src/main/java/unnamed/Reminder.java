package unnamed;

/**
 * One row of the reminders table ("reminders.db"). ReminderManager.save and fromCursor map the
 * fields to the columns of the same names. type is "LIVE", "VOD_MOVIE" or "VOD_SERIES"; status
 * "PENDING", "DUE_UNSEEN", "COMPLETED" or "DISMISSED". Text fields start empty, because the popup
 * calls isEmpty() on them. For a live reminder subtitle starts with the channel name.
 */
public final class Reminder {
    public String id = "";
    public String type = "";
    public String title = "";
    public String subtitle = "";
    public String artworkUrl = "";
    public String plot = "";
    public String playlistId = "";
    public String streamId = "";
    public String streamUrl = "";
    public String status = "PENDING";
    public long targetTime;
    public long createdAt = System.currentTimeMillis();
    public boolean autoTune;
    public int leadTimeMin;
}
