package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvavex.app.MultiViewActivity;

/**
 * One entry of a multi-view slot menu. Kind: 0 and 5 change the channel (picker), 1 play/pause,
 * 2 enlarge/reduce, 3 full screen, 4 and 7 remove the screen, 6 retry the slot's stream.
 * slot.prepared is the user-paused flag, as everywhere in MultiViewActivity.
 */
public final class SlotActionListener implements Runnable {
    public final MultiViewActivity activity;
    public final PlayerSlot slot;
    public final byte kind;

    public SlotActionListener(MultiViewActivity activity, PlayerSlot slot, byte kind) {
        this.activity = activity;
        this.slot = slot;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MultiViewActivity a = this.activity;
        PlayerSlot s = this.slot;
        switch (kind) {
            case 0:
            case 5:
                a.launchChannelPicker(s);
                return;
            case 1:
                if (s.player == null) {
                    return;
                }
                if (s.prepared) {
                    s.prepared = false;
                    s.player.play();
                    HudToast.showCategoryHud(a, "▶ Playing");
                } else {
                    s.prepared = true;
                    s.player.pause();
                    HudToast.showCategoryHud(a, "⏸ Paused");
                }
                return;
            case 2:
                if (a.expandedIndex == s.index) {
                    // Back to the grid: setVisibleSlots clears expandedIndex and lays it out again.
                    a.setVisibleSlots(a.visibleCount);
                } else {
                    // The slot fills the grid area; the other visible slots are hidden meanwhile.
                    a.expandedIndex = s.index;
                    for (int i = 0; i < a.slots.size(); i++) {
                        PlayerSlot other = a.slots.get(i);
                        if (other != s) {
                            other.container.setVisibility(View.GONE);
                        }
                    }
                    s.container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    s.container.setVisibility(View.VISIBLE);
                    s.container.bringToFront();
                }
                a.selectSlot(s.index);
                s.container.requestFocus();
                return;
            case 3:
                a.openFullscreen(s);
                return;
            case 6:
                if (s.controller != null) {
                    a.startStream(s, s.controller);
                    a.selectSlot(s.index);
                }
                return;
            default:
                a.removeSlot(s);
                return;
        }
    }
}
