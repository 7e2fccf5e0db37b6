package unnamed;

import com.pelvavex.app.MultiViewActivity;

public final class MultiViewRunnable2 implements Runnable {

    public final byte type;
    public final MultiViewActivity activity;
    public final int index;

    /**
     * @param activity the activity owning the runnable
     * @param index    the index passed to the layout method
     * @param type     which run() body to execute
     */
    public MultiViewRunnable2(MultiViewActivity activity, int index, byte type) {
        this.type = type;
        this.activity = activity;
        this.index = index;
    }

    /**
     * Both type values call layoutGrid with the index fixed at construction, so a posted runnable
     * uses that index even if other state changes before it runs.
     */
    @Override
    public final void run() {
        byte type = this.type;
        int index = this.index;
        MultiViewActivity activity = this.activity;
        switch (type) {

            case 0:
                activity.layoutGrid(index);
                return;

            default:
                activity.layoutGrid(index);
                return;
        }
    }
}
