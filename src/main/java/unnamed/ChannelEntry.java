package unnamed;

public final class ChannelEntry {

    public final String id;
    public final String name;
    public final String categoryId;
    public final String iconUrl;
    public final String epgId;
    public final int number;
    public final String playlistId;
    public final String streamUrl;
    public final boolean hasCatchup;
    public final int catchupDays;

    public ChannelEntry(String id, String name, String categoryId,
                        String iconUrl, String epgId, int number) {
        // Short form: no catch-up, 0 catch-up days, empty playlist id and stream URL.
        this(id, name, categoryId, iconUrl, epgId, number, false, 0, "", "");
    }

    public ChannelEntry(String id, String name, String categoryId,
            String iconUrl, String epgId, int number,
            boolean hasCatchup, int catchupDays,
            String playlistId, String streamUrl) {
        // Null strings become empty, and a null name becomes "Channel".
        this.id = id != null ? id : "";
        this.name = name != null ? name : "Channel";
        this.categoryId = categoryId != null ? categoryId : "";
        this.iconUrl = iconUrl != null ? iconUrl : "";
        this.epgId = epgId != null ? epgId : "";
        this.number = number;
        // Negative day counts clamp to 0, and any positive count forces hasCatchup true, for
        // example 3 days with hasCatchup false stores hasCatchup true.
        this.catchupDays = Math.max(0, catchupDays);
        this.hasCatchup = hasCatchup || this.catchupDays > 0;
        this.playlistId = playlistId != null ? playlistId : "";
        this.streamUrl = streamUrl != null ? streamUrl : "";
    }
}
