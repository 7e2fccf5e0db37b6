package unnamed;

public final class ChannelEntry {

    public final String title;
    public final String type;
    public final String logo;
    public final String url;
    public final String group;
    public final int position;
    public final String subtitle;
    public final String extra;
    public final boolean flagged;
    public final int count;

    public ChannelEntry(String title, String type, String logo,
                        String url, String group, int position) {
        // Short form: not flagged, count 0, empty subtitle and extra.
        this(title, type, logo, url, group, position, false, 0, "", "");
    }

    public ChannelEntry(String title, String type, String logo,
            String url, String group, int position,
            boolean flagged, int count,
            String subtitle, String extra) {
        // Null strings become empty, and a null type becomes "Channel".
        this.title = title != null ? title : "";
        this.type = type != null ? type : "Channel";
        this.logo = logo != null ? logo : "";
        this.url = url != null ? url : "";
        this.group = group != null ? group : "";
        this.position = position;
        // Negative counts clamp to 0, and any positive count forces flagged true, for example
        // count 3 with flagged false stores flagged true.
        this.count = Math.max(0, count);
        this.flagged = flagged || this.count > 0;
        this.subtitle = subtitle != null ? subtitle : "";
        this.extra = extra != null ? extra : "";
    }
}
