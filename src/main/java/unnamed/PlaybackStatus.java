/*
 * Mutable playback state holder; row and column start at -1.
 */
package unnamed;

public final class PlaybackStatus {
    public String status = "Active";
    public String detail = "—";
    public int row = -1;
    public int column = -1;
    public boolean enabled = false;
    public long timestamp = 0L;
}
