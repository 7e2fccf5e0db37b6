/*
 * Turns each DownloadListener event into a Runnable built with this callback and the event's
 * values; the mode fixed at construction decides which task class is built and which values it
 * keeps.
 */
package unnamed;

import com.pelvavex.app.SettingsActivity;

/**
 * Forwards each event to the settings activity via runOnUiThread. Mode 0 and every other mode use
 * different tasks. Outside mode 0, onStatus and onFailure do nothing.
 */
public final class SettingsCallback implements DownloadListener {
    public final byte mode;
    public final SettingsActivity activity;

    public SettingsCallback(SettingsActivity settingsActivity, byte mode) {
        this.mode = mode;
        this.activity = settingsActivity;
    }

    @Override
    public final void onSourceChanged(int sourceType, int sourceIndex, String sourceName, String sourceUrl, int state) {
        byte mode = this.mode;
        SettingsActivity settingsActivity = this.activity;
        switch (mode) {
            // Mode 0 hands all five values to MovieLoadTask, with sourceIndex before sourceType;
            // other modes pass only the name, URL and state to UiUpdateTask.
            case 0:
                settingsActivity.runOnUiThread(new MovieLoadTask(this, sourceIndex, sourceType, sourceUrl, state, sourceName));
                break;
            default:
                settingsActivity.runOnUiThread(new UiUpdateTask(this, sourceName, sourceUrl, state));
                break;
        }
    }

    @Override
    public final void onTrackSelected(int sourceType, int sourceIndex, String sourceName, boolean state) {
        byte mode = this.mode;
        SettingsActivity settingsActivity = this.activity;
        // The boolean state is forwarded in neither mode; only the name and index reach the task.
        switch (mode) {
            case 0:
                settingsActivity.runOnUiThread(new UiTask(this, sourceName, sourceIndex));
                break;
            default:
                settingsActivity.runOnUiThread(new ActionRunnable(this, sourceName, sourceIndex, (byte) 7));
                break;
        }
    }

    @Override
    public final void onStatus(int index) {
        switch (this.mode) {
            case 0:
                // Posts PostedAction of kind 8 carrying the index.
                this.activity.runOnUiThread(new PostedAction(this, index, (byte) 8));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSeek(int oldIndex, int newIndex) {
        byte mode = this.mode;
        SettingsActivity settingsActivity = this.activity;
        // Mode 0 forwards both indexes; other modes post a RunnableDispatcher of kind 22 that
        // receives neither index.
        switch (mode) {
            case 0:
                settingsActivity.runOnUiThread(new ActionTask((Object) this, oldIndex, newIndex, (byte) 3));
                break;
            default:
                settingsActivity.runOnUiThread(new RunnableDispatcher(this, (byte) 22));
                break;
        }
    }

    @Override
    public final void onMetadata(String name, String value) {
        byte mode = this.mode;
        SettingsActivity settingsActivity = this.activity;
        // Both modes build DispatchRunnable4 with the name and value and differ only in its kind,
        // 21 or 22.
        switch (mode) {
            case 0:
                settingsActivity.runOnUiThread(new DispatchRunnable4(this, name, value, (byte) 21));
                break;
            default:
                settingsActivity.runOnUiThread(new DispatchRunnable4(this, name, value, (byte) 22));
                break;
        }
    }

    @Override
    public final void onFailure(int sourceType, int sourceIndex, String sourceName) {
        switch (this.mode) {
            case 0:
                // Posts SearchUpdateTask of kind 2 with index, type and name; sourceIndex again
                // precedes sourceType.
                this.activity.runOnUiThread(new SearchUpdateTask((byte) 2, sourceIndex, sourceType, this, sourceName));
                break;
            default:
                break;
        }
    }

    private final void handleFrameSkip(int frameIndex, int newFrame, String profile) {
    }

    private final void handleIndex(int index) {
    }
}
