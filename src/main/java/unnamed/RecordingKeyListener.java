package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.pelvavex.app.RecordingsActivity;

/**
 * D-pad moves between the three rows of the recordings screen: the storage button on top, the
 * filter tabs, and the recordings list. Kind 0 is the list, 1 the storage button, any other kind
 * the tabs. Keys not handled here go to the default focus search.
 */
public final class RecordingKeyListener implements View.OnKeyListener {
    public final byte kind;
    public final RecordingsActivity activity;

    public RecordingKeyListener(RecordingsActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /** The tab of the filter being shown; it takes focus when the user leaves the list or button. */
    public final View currentTab() {
        RecordingsActivity a = this.activity;
        switch (a.filterMode) {
            case 1:
                return a.scheduledTab;
            case 2:
                return a.completedTab;
            default:
                return a.allTab;
        }
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        RecordingsActivity a = this.activity;
        switch (this.kind) {
            case 0:
                // Up from the first row (or from an empty list) goes back to the tabs.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                        && (a.recordings.isEmpty() || a.recordingsList.getSelectedItemPosition() <= 0)) {
                    return currentTab().requestFocus();
                }
                return false;
            case 1:
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return currentTab().requestFocus();
                }
                return false;
            default:
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && a.storageButton != null) {
                    return a.storageButton.requestFocus();
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // With nothing listed, focus stays on the tab instead of getting lost.
                    if (a.recordings.isEmpty()) {
                        return true;
                    }
                    a.recordingsList.requestFocus();
                    a.recordingsList.setSelection(Math.max(0, a.recordingsList.getSelectedItemPosition()));
                    return true;
                }
                return false;
        }
    }
}
