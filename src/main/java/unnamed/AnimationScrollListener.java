/*
 * Animator update listener shared by two users and picked by kind. Kind 0 hands each frame to the
 * time bar's static helper. Any other kind scrolls the search screen's plot view to the animator's
 * current value.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.KeyEvent;
import android.widget.ScrollView;

import androidx.media3.ui.DefaultTimeBar;

import com.pelvavex.app.SearchActivity;

public final class AnimationScrollListener implements ValueAnimator.AnimatorUpdateListener {
    public final byte kind;
    public final KeyEvent.Callback callback;

    public AnimationScrollListener(KeyEvent.Callback callback, byte kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        byte kind = this.kind;
        KeyEvent.Callback callback = this.callback;
        switch (kind) {
            case 0:
                DefaultTimeBar.a((DefaultTimeBar) callback, valueAnimator);
                break;
            default:
                SearchActivity activity = (SearchActivity) callback;
                int noFilter = SearchActivity.NO_FILTER;
                ScrollView heroPlotScroll = activity.heroPlotScroll;
                // While the activity has no plot scroll view, frames are skipped.
                if (heroPlotScroll != null) {
                    // The animated value must be an Integer, as an int animator produces; a float
                    // animator would fail this cast.
                    heroPlotScroll.scrollTo(0, ((Integer) valueAnimator.getAnimatedValue()).intValue());
                    break;
                }
                break;
        }
    }
}
