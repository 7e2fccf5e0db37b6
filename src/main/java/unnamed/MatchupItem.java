package unnamed;

/**
 * One sports fixture, from a scoreboard feed (ScheduleApi.parseEvents) or from a pay-per-view
 * channel that announces an event. sport is the code the Sports Center filters on ("NFL",
 * "Soccer", "Combat"...), league the label shown on the row. status is the time badge ("● LIVE
 * NOW", "FINAL", "⏰ ..."), detail the meta line. channelId is the live channel the fixture is
 * linked to (null until a channel matches); detail and channelId change after construction.
 * startSeconds is the start time, 0 when unknown.
 */
public final class MatchupItem {
    public final String sport;
    public final String league;
    public final String title;
    public final String status;
    public String detail;
    public final String score;
    public final boolean live;
    public final String broadcaster;
    public final String[] keywords;
    public String channelId;
    public final long startSeconds;

    public MatchupItem(String sport, String league, String title, String status, String detail, String score,
                       boolean live, String broadcaster, String[] keywords, String channelId, long startSeconds) {
        this.sport = sport != null ? sport : "";
        this.league = league != null ? league : "";
        this.title = title != null ? title : "";
        this.status = status != null ? status : "";
        this.detail = detail != null ? detail : "";
        this.score = score != null ? score : "";
        this.live = live;
        this.broadcaster = broadcaster != null ? broadcaster : "";
        this.keywords = keywords != null ? keywords : new String[0];
        this.channelId = channelId;
        this.startSeconds = startSeconds;
    }
}
