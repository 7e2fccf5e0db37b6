/*
 * Hides player controls once an exit animation finishes, with animationType choosing which views;
 * start and repeat events do nothing for any type.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.pelvavex.app.PlayerActivity;

public final class PlayerAnimationListener implements Animation.AnimationListener {
    /**
     * Fixed at construction; selects which views onAnimationEnd hides.
     */
    public final byte animationType;
    public final PlayerActivity activity;

    public PlayerAnimationListener(PlayerActivity playerActivity, byte b) {
        this.animationType = b;
        this.activity = playerActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        byte b = this.animationType;
        PlayerActivity playerActivity = this.activity;
        // Type 0 hides the controls overlay and then whichever of the category and bottom panels
        // exist, since either may be null; any other type hides only the controls frame.
        // Visibility 8 is View.GONE, so the hidden views also stop taking layout space.
        switch (b) {
            case 0:
                playerActivity.controlsOverlay.setVisibility(8);
                View view = playerActivity.categoryPanel;
                if (view != null) {
                    view.setVisibility(8);
                }
                View view2 = playerActivity.bottomPanel;
                if (view2 != null) {
                    view2.setVisibility(8);
                    return;
                }
                return;
            default:
                playerActivity.controlsFrame.setVisibility(8);
                return;
        }
    }

    private final void onFadeOut(Animation animation) {
    }

    private final void onSlideOut(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
        switch (this.animationType) {
            case 0:
                break;
            case 1:
                break;
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (this.animationType) {
            case 0:
                break;
            case 1:
                break;
        }
    }

    private final void onFadeIn(Animation a) {
    }

    private final void onSlideIn(Animation animation) {
    }
}
