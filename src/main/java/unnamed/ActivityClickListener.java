package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelvavex.app.RecordingsActivity;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SettingsActivity;

/**
 * Shell buttons that open a screen on top of the current one. Kind: 0 and 3 open Recordings
 * (drawer button, rail tile), 1 and 4 Settings, 2 and 5 Search.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Activity activity;
    public final byte kind;

    public ActivityClickListener(Activity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            case 3:
                activity.startActivity(new Intent(activity, RecordingsActivity.class));
                return;
            case 1:
            case 4:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            default:
                activity.startActivity(new Intent(activity, SearchActivity.class));
                return;
        }
    }
}
