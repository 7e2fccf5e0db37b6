/*
 * Handles focus changes on the series detail screen, with the mode choosing the extra work. Mode 1
 * sets the play button's text color to one fixed value on both gaining and losing focus. Any mode
 * other than 0 or 1 passes the focus state to updateFavoriteColor. In every mode, gaining focus
 * scrolls detailScroll back to the top when it exists.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.SeriesDetailActivity;

public final class SeriesDetailFocusListener implements View.OnFocusChangeListener {
    public final byte mode;
    public final SeriesDetailActivity activity;

    public SeriesDetailFocusListener(SeriesDetailActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                if (!hasFocus) break;
                if (this.activity.detailScroll != null)
                    this.activity.detailScroll.smoothScrollTo(0, 0);
                break;
            case 1:
                this.activity.playButton.setTextColor(0xff121216);
                if (!hasFocus) break;
                if (this.activity.detailScroll != null)
                    this.activity.detailScroll.smoothScrollTo(0, 0);
                break;
            default:
                this.activity.updateFavoriteColor(hasFocus);
                if (!hasFocus) break;
                if (this.activity.detailScroll != null)
                    this.activity.detailScroll.smoothScrollTo(0, 0);
                break;
        }
    }
}
