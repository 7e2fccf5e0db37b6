package unnamed;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Maps a String value to a new EpgDatabase bound to the activity; every call builds a fresh one.
 */
public final class ChannelMapper implements Function {
    public final BrowserActivity activity;

    public ChannelMapper(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object apply(Object v) {
        BrowserActivity activity = this.activity;
        // Input that is not a String throws ClassCastException.
        String value = (String) v;
        ArrayList list = BrowserActivity.cachedPlaylists;
        return new EpgDatabase(activity, value);
    }
}
