/*
 * Handles remote-control keys for the browser screen, and mode chooses which set of rules applies.
 * Key codes and actions are Android KeyEvent constants: 19 to 22 are the D-pad directions, 23, 66
 * and 160 are select keys, 4 is back and 82 is menu; action 0 is down, action 1 is up, and flag
 * 128 marks a long press. Mode 0 moves within the EPG side list, mode 1 passes focus down into
 * that list, mode 2 drives the category list and mode 3 the channel list; any other mode only lets
 * right open the sidebar rail. To tell a tap from a hold, the handler posts a delayed task on the
 * first down event and cancels it on key up or on the first repeat. Per-key flags kept in
 * BrowserActivity record which of the two fired. A return of true consumes the event.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.pelvavex.app.BrowserActivity;

import java.util.ArrayList;

public final class KeyEventHandler implements View.OnKeyListener {
    public final byte mode;
    public final BrowserActivity activity;

    public KeyEventHandler(BrowserActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (this.mode) {
            case 0: {
                ArrayList keyList = BrowserActivity.cachedPlaylists;
                // Left key: key up clears leftHeld. A fresh down at least 400 ms after
                // leftDownTime that is not a repeat closes the EPG panel. Example: leftDownTime
                // 1000 and now 1300 gives 300, under 400, so the panel stays; at 1450 it closes.
                // Left is consumed either way.
                if (keyCode == 21) {
                    if (event.getAction() == 1) {
                        this.activity.leftHeld = false;
                        return handled;
                    }
                    if (event.getAction() == 0) {
                        if (!this.activity.leftHeld) {
                            long sinceLeft = SystemClock.uptimeMillis() - this.activity.leftDownTime;
                            if (sinceLeft >= 400 && event.getRepeatCount() <= 0) {
                                this.activity.hideEpgPanel();
                            }
                        }
                        return handled;
                    }
                }
                // Right is consumed on both down and up, so focus cannot move right out of the
                // panel; key up clears rightHeld.
                if (keyCode == 22) {
                    if (event.getAction() == 1) {
                        this.activity.rightHeld = false;
                        return handled;
                    }
                    if (event.getAction() == 0) {
                        if (!this.activity.rightHeld) {
                            SystemClock.uptimeMillis();
                        }
                        return handled;
                    }
                }
                // Back closes the panel on key up only, and not while panelDismissing is set, so a
                // close already in progress is not started twice. Back is consumed on both down
                // and up.
                if (keyCode == 4) {
                    if (event.getAction() == 1 && !this.activity.panelDismissing) {
                        this.activity.hideEpgPanel();
                    }
                } else {
                    if (event.getAction() == 0) {
                        if (keyCode == 20) {
                            // Down on the last listing is consumed so focus stays in the list.
                            // With an empty list, size() - 1 is -1, so any position stops the key.
                            if (this.activity.epgSideList.getSelectedItemPosition() >= this.activity.epgListings.size() - 1) {
                                return handled;
                            }
                        } else if (keyCode == 19 && this.activity.epgSideList.getSelectedItemPosition() <= 0) {
                            View focusTarget = this.activity.epgSideClose;
                            if (focusTarget != null) {
                                focusTarget.requestFocus();
                                return handled;
                            }
                        }
                    }
                    // Other keys, and up or down away from the list's ends, return false so the
                    // list's own navigation runs.
                    handled = false;
                }
                return handled;
            }
            // Back and left behave as in mode 0. Down focuses the EPG list and selects its first
            // row when there are listings; up is swallowed so focus cannot leave upward.
            case 1: {
                ArrayList keyList = BrowserActivity.cachedPlaylists;
                if (keyCode == 4) {
                    if (event.getAction() == 1 && !this.activity.panelDismissing) {
                        this.activity.hideEpgPanel();
                    }
                } else {
                    if (keyCode == 21) {
                        if (event.getAction() == 1) {
                            this.activity.leftHeld = false;
                            return handled;
                        }
                        if (event.getAction() == 0) {
                            if (!this.activity.leftHeld) {
                                long elapsed = SystemClock.uptimeMillis() - this.activity.leftDownTime;
                                if (elapsed >= 400 && event.getRepeatCount() <= 0) {
                                    this.activity.hideEpgPanel();
                                }
                            }
                            return handled;
                        }
                    }
                    if (keyCode == 22) {
                        if (event.getAction() == 1) {
                            this.activity.rightHeld = false;
                            return handled;
                        }
                        if (event.getAction() == 0) {
                            if (!this.activity.rightHeld) {
                                SystemClock.uptimeMillis();
                            }
                            return handled;
                        }
                    }
                    if (event.getAction() == 0) {
                        if (keyCode == 20) {
                            if (this.activity.epgSideList != null && !this.activity.epgListings.isEmpty()) {
                                this.activity.epgSideList.requestFocus();
                                this.activity.epgSideList.setSelection(0);
                            }
                            return handled;
                        }
                        if (keyCode == 19) {
                            return handled;
                        }
                    }
                    handled = false;
                }
                return handled;
            }
            case 2: {
                ArrayList keyList = BrowserActivity.cachedPlaylists;
                ArrayList channels = this.activity.visibleChannels;
                Handler handler = this.activity.keyHandler;
                ArrayList categories = this.activity.categoryItems;
                // While the category panel is visible, right opens the sidebar rail on key up and
                // consumes both down and up.
                if (keyCode == 22) {
                    View categoryPanel = this.activity.categoryPanel;
                    if (categoryPanel != null && categoryPanel.getVisibility() == 0) {
                        if (event.getAction() == 1) {
                            this.activity.showSidebarRail();
                        }
                        return handled;
                    }
                    // Right events within 350 ms of lastRightKeyTime are swallowed, key up
                    // included. This is why the key-up branch checks rightPressed before it acts.
                    if (SystemClock.uptimeMillis() - this.activity.lastRightKeyTime < 350) {
                        return handled;
                    }
                    if (event.getAction() == 0) {
                        // On the first down, BrowserTask 25 is posted after 280 ms. A later repeat
                        // or long-press flag cancels it and jumps to the next playlist header.
                        this.activity.rightPressed = true;
                        if (event.getRepeatCount() == 0) {
                            this.activity.rightRepeating = false;
                            this.activity.rightRepeatTask = new BrowserTask(this.activity, (byte) 25);
                            handler.postDelayed(this.activity.rightRepeatTask, 280);
                            return handled;
                        }
                        // Repeat count 0 has already returned above, so here the first clause is
                        // false and only rightRepeating returns early. The header jump therefore
                        // runs once per hold.
                        if (event.getRepeatCount() < 1 && (event.getFlags() & 128) == 0 || this.activity.rightRepeating) {
                            return handled;
                        }
                        handler.removeCallbacks(this.activity.rightRepeatTask);
                        this.activity.rightRepeating = true;
                        this.activity.jumpToNextPlaylistHeader();
                        return handled;
                    }
                    if (event.getAction() == 1) {
                        handler.removeCallbacks(this.activity.rightRepeatTask);
                        if (!this.activity.rightPressed) {
                            return handled;
                        }
                        this.activity.rightPressed = false;
                        if (this.activity.rightRepeating) {
                            this.activity.rightRepeating = false;
                            return handled;
                        }
                        // A tap commits the checked category. A pending selection task is
                        // cancelled and run at once, so its work is done before focus moves. Focus
                        // goes to the channel list only when the row is not a header and channels
                        // are visible.
                        CatalogEntry2 catalogItem2 = this.activity.getCheckedCategory();
                        if (catalogItem2 != null && !catalogItem2.isHeader) {
                            if (this.activity.pendingSelectionTask != null) {
                                this.activity.mainHandler.removeCallbacks(this.activity.pendingSelectionTask);
                                this.activity.pendingSelectionTask.run();
                                this.activity.pendingSelectionTask = null;
                            }
                            if (!channels.isEmpty()) {
                                this.activity.hideSidebarForPlayback();
                                this.activity.channelList.requestFocus();
                                return handled;
                            }
                        }
                        return handled;
                    }
                }
                // Left mirrors right. The first down posts BrowserTask 26 after 280 ms; a hold
                // cancels it, selects the first visible category once and refreshes the adapter.
                if (keyCode == 21) {
                    if (event.getAction() == 0) {
                        if (event.getRepeatCount() == 0) {
                            this.activity.leftRepeating = false;
                            this.activity.leftRepeatTask = new BrowserTask(this.activity, (byte) 26);
                            handler.postDelayed(this.activity.leftRepeatTask, 280);
                            return handled;
                        }
                        if (event.getRepeatCount() < 1 && (event.getFlags() & 128) == 0 || this.activity.leftRepeating) {
                            return handled;
                        }
                        handler.removeCallbacks(this.activity.leftRepeatTask);
                        this.activity.leftRepeating = true;
                        // A negative index means no category is visible, and then only the adapter
                        // refresh runs.
                        int firstVisibleCategory = this.activity.indexOfFirstVisibleCategory();
                        if (firstVisibleCategory >= 0) {
                            this.activity.selectCategoryRow(firstVisibleCategory);
                            this.activity.selectCategory(((CatalogEntry2) categories.get(firstVisibleCategory)).id);
                        }
                        this.activity.categoryAdapter.notifyDataSetChanged();
                        return handled;
                    }
                    if (event.getAction() == 1) {
                        handler.removeCallbacks(this.activity.leftRepeatTask);
                        if (this.activity.leftRepeating) {
                            this.activity.leftRepeating = false;
                            return handled;
                        }
                        // A left tap opens the sidebar rail unless the EPG side panel or the
                        // channel context panel is showing or a panel close is in progress. In
                        // those cases the tap is only consumed.
                        View epgPanel = this.activity.epgSidePanel;
                        if (epgPanel != null && epgPanel.getVisibility() == 0 || this.activity.panelDismissing) {
                            return handled;
                        }
                        View previewPanel = this.activity.channelContextPanel;
                        if (previewPanel != null && previewPanel.getVisibility() == 0) {
                            return handled;
                        }
                        this.activity.showSidebarRail();
                        return handled;
                    }
                }
                if (event.getAction() == 0) {
                    if (keyCode == 19) {
                        this.activity.moveCategorySelection(-1);
                        return handled;
                    }
                    if (keyCode == 20) {
                        this.activity.moveCategorySelection(1);
                        return handled;
                    }
                    // Menu opens the category menu for a row index that falls back from selected
                    // to checked to 0. Example: with no selected or checked row and 5 categories,
                    // idx is 0. With no categories, idx stays -1 and the event falls through to
                    // return false.
                    if (keyCode == 82) {
                        int idx = this.activity.categoryList.getSelectedItemPosition();
                        if (idx < 0) idx = this.activity.categoryList.getCheckedItemPosition();
                        if (idx < 0 && !categories.isEmpty()) idx = 0;
                        if (idx >= 0 && idx < categories.size()) {
                            this.activity.showCategoryMenu((CatalogEntry2) categories.get(idx));
                            return handled;
                        }
                    }
                }
                // Select keys do nothing on down for a header row, and toggle its collapse on key
                // up. For other rows the first down posts BrowserTask 27 after 350 ms. A hold
                // cancels that task and opens the category menu once, unless the category dialog
                // is already showing.
                if (keyCode == 23 || keyCode == 66 || keyCode == 160) {
                    if (event.getAction() == 0) {
                        CatalogEntry2 selCat = this.activity.getCheckedCategory();
                        if (selCat != null && selCat.isHeader) {
                            return handled;
                        }
                        if (event.getRepeatCount() == 0) {
                            this.activity.selectLongPressed = false;
                            this.activity.selectTask = new BrowserTask(this.activity, (byte) 27);
                            handler.postDelayed(this.activity.selectTask, 350);
                        } else if ((event.getRepeatCount() >= 1 || (event.getFlags() & 128) != 0) && !this.activity.selectLongPressed) {
                            handler.removeCallbacks(this.activity.selectTask);
                            Dialog cm = this.activity.categoryDialog;
                            if (cm != null && cm.isShowing()) {
                                return handled;
                            }
                            this.activity.selectLongPressed = true;
                            int idx = this.activity.categoryList.getSelectedItemPosition();
                            if (idx < 0) idx = this.activity.categoryList.getCheckedItemPosition();
                            if (idx < 0 && !categories.isEmpty()) idx = 0;
                            if (idx >= 0 && idx < categories.size()) {
                                this.activity.showCategoryMenu((CatalogEntry2) categories.get(idx));
                            }
                        }
                    } else if (event.getAction() == 1) {
                        handler.removeCallbacks(this.activity.selectTask);
                        CatalogEntry2 selCat = this.activity.getCheckedCategory();
                        if (selCat != null && selCat.isHeader) {
                            this.activity.toggleCategoryCollapsed(selCat.playlistId);
                            return handled;
                        }
                        // Key up after a hold only clears the flag, so a long press does not also
                        // select the row.
                        if (this.activity.selectLongPressed) {
                            this.activity.selectLongPressed = false;
                            return handled;
                        }
                        // A tap selects the category at the same fallback index. If channels are
                        // visible, it hides the sidebar and focuses the channel list.
                        int idx = this.activity.categoryList.getSelectedItemPosition();
                        if (idx < 0) idx = this.activity.categoryList.getCheckedItemPosition();
                        if (idx < 0 && !categories.isEmpty()) idx = 0;
                        if (idx >= 0 && idx < categories.size()) {
                            this.activity.selectCategory(((CatalogEntry2) categories.get(idx)).id);
                        }
                        if (!channels.isEmpty()) {
                            this.activity.hideSidebarForPlayback();
                            this.activity.channelList.requestFocus();
                            return handled;
                        }
                    }
                }
                // Keys not consumed above reach this return, including a select tap when no
                // channels are visible, and are left to the list.
                return false;
            }
            case 3: {
                ArrayList keyList = BrowserActivity.cachedPlaylists;
                if (keyCode == 19 || keyCode == 20) {
                    if (event.getAction() == 0) {
                        // Repeats set navRepeating, so the key up after a hold runs
                        // scheduleAdjustScroll once.
                        if (event.getRepeatCount() > 0) {
                            this.activity.navRepeating = true;
                        }
                        int direction = -1;
                        int next = 0;
                        if (keyCode == 20) {
                            direction = 1;
                        }
                        // With no adapter or no rows, the key is consumed and nothing moves.
                        int count = (this.activity.channelAdapter != null) ? this.activity.channelAdapter.getCount() : 0;
                        if (count == 0) {
                            return handled;
                        }
                        // Example with count 10: no selection moves to row 9 going up and row 0
                        // going down. Selection 0 going up gives 9, selection 9 going down leaves
                        // next at 0, and selection 4 going down gives 5.
                        int selection = this.activity.channelList.getSelectedItemPosition();
                        if (selection < 0) selection = this.activity.channelList.getCheckedItemPosition();
                        // Moving past either end wraps around to the other one
                        if (selection < 0) {
                            if (direction <= 0) {
                                next = count - 1;
                            }
                        } else if (selection > 0 || direction >= 0) {
                            if (selection < count - 1 || direction <= 0) {
                                next = selection + direction;
                            }
                        } else {
                            next = count - 1;
                        }
                        // When the target equals the current row, for example in a one-channel
                        // list, the list is not touched.
                        if (next != selection) {
                            this.activity.channelList.setItemChecked(next, true);
                            this.activity.channelList.setSelectionFromTop(next, this.activity.computeScrollOffset(next));
                            this.activity.scrollToChannel(next);
                        }
                        return handled;
                    }
                    // An up or down key up with no repeat before it is not consumed here. It falls
                    // through the checks below, none of which match, and returns false.
                    if (event.getAction() == 1 && this.activity.navRepeating) {
                        this.activity.navRepeating = false;
                        this.activity.scheduleAdjustScroll();
                    }
                }
                // A right tap moves the guide one step later. A hold, detected when BrowserTask 28
                // is cancelled on a repeat, opens the future EPG instead.
                if (keyCode == 22) {
                    if (event.getAction() == 0) {
                        if (event.getRepeatCount() == 0) {
                            this.activity.futureLongPressed = false;
                            this.activity.futureTask = new BrowserTask(this.activity, (byte) 28);
                            this.activity.keyHandler.postDelayed(this.activity.futureTask, 280);
                            return handled;
                        }
                        if (event.getRepeatCount() < 1 && (event.getFlags() & 128) == 0 || this.activity.futureLongPressed) {
                            return handled;
                        }
                        this.activity.keyHandler.removeCallbacks(this.activity.futureTask);
                        this.activity.futureLongPressed = true;
                        this.activity.showFutureEpg();
                        return handled;
                    }
                    if (event.getAction() == 1) {
                        this.activity.keyHandler.removeCallbacks(this.activity.futureTask);
                        this.activity.rightHeld = false;
                        if (this.activity.futureLongPressed) {
                            this.activity.futureLongPressed = false;
                            return handled;
                        }
                        View epgPanel = this.activity.epgSidePanel;
                        // When guideTimeOffset is 8 or more, a right tap is consumed without
                        // shifting. The same happens while the EPG side panel is showing or a
                        // close is in progress.
                        if (epgPanel != null && epgPanel.getVisibility() == 0 || this.activity.panelDismissing || this.activity.guideTimeOffset >= 8) {
                            return handled;
                        }
                        this.activity.shiftGuideTime(1);
                        return handled;
                    }
                }
                // Left mirrors right, with BrowserTask 29 and showPastEpg for a hold.
                if (keyCode == 21) {
                    if (event.getAction() == 0) {
                        if (event.getRepeatCount() == 0) {
                            this.activity.catchupLongPressed = false;
                            this.activity.catchupTask = new BrowserTask(this.activity, (byte) 29);
                            this.activity.keyHandler.postDelayed(this.activity.catchupTask, 280);
                            return handled;
                        }
                        if (event.getRepeatCount() < 1 && (event.getFlags() & 128) == 0 || this.activity.catchupLongPressed) {
                            return handled;
                        }
                        this.activity.keyHandler.removeCallbacks(this.activity.catchupTask);
                        this.activity.catchupLongPressed = true;
                        this.activity.showPastEpg();
                        return handled;
                    }
                    if (event.getAction() == 1) {
                        this.activity.keyHandler.removeCallbacks(this.activity.catchupTask);
                        this.activity.leftHeld = false;
                        if (this.activity.catchupLongPressed) {
                            this.activity.catchupLongPressed = false;
                            return handled;
                        }
                        View epgPanel = this.activity.epgSidePanel;
                        if (epgPanel != null && epgPanel.getVisibility() == 0 || this.activity.panelDismissing) {
                            return handled;
                        }
                        View previewPanel = this.activity.channelContextPanel;
                        if (previewPanel != null && previewPanel.getVisibility() == 0) {
                            return handled;
                        }
                        // A left tap first steps the guide back while the offset is positive. Only
                        // at offset 0 does it return to the sidebar rail and focus the category
                        // list.
                        if (this.activity.guideTimeOffset > 0) {
                            this.activity.shiftGuideTime(-1);
                            return handled;
                        }
                        this.activity.showSidebarRail();
                        this.activity.categoryList.requestFocus();
                        return handled;
                    }
                }
                // Select keys on a channel: the first down posts an ActivityUpdateTask after 350
                // ms, and a hold cancels it and opens the channel's context panel. A tap plays the
                // channel at getSelectedChannelPosition when that position is in range.
                if (keyCode == 23 || keyCode == 66 || keyCode == 160) {
                    if (event.getAction() == 0) {
                        if (event.getRepeatCount() == 0) {
                            this.activity.enterLongPressed = false;
                            ActivityUpdateTask task = new ActivityUpdateTask(this.activity, (byte) 0);
                            this.activity.selectionUpdateTask = task;
                            this.activity.keyHandler.postDelayed(task, 350);
                        } else if ((event.getRepeatCount() >= 1 || (event.getFlags() & 128) != 0) && !this.activity.enterLongPressed) {
                            this.activity.keyHandler.removeCallbacks(this.activity.selectionUpdateTask);
                            this.activity.enterLongPressed = true;
                            int position = this.activity.getSelectedChannelPosition();
                            if (position >= 0 && position < this.activity.visibleChannels.size()) {
                                this.activity.showChannelContextPanel((MediaItem2) this.activity.visibleChannels.get(position));
                            }
                        }
                    } else if (event.getAction() == 1) {
                        this.activity.keyHandler.removeCallbacks(this.activity.selectionUpdateTask);
                        if (this.activity.enterLongPressed) {
                            this.activity.enterLongPressed = false;
                            return handled;
                        }
                        int position = this.activity.getSelectedChannelPosition();
                        if (position >= 0 && position < this.activity.visibleChannels.size()) {
                            this.activity.playChannel((MediaItem2) this.activity.visibleChannels.get(position));
                            return handled;
                        }
                    }
                }
                // Menu opens the context panel for the selected channel at once, without waiting
                // for a hold. An out-of-range position falls through to return false.
                if (keyCode == 82 && event.getAction() == 0) {
                    int position = this.activity.getSelectedChannelPosition();
                    if (position >= 0 && position < this.activity.visibleChannels.size()) {
                        this.activity.showChannelContextPanel((MediaItem2) this.activity.visibleChannels.get(position));
                        return handled;
                    }
                }
                return false;
            }
            // Right key up opens the sidebar rail and right key down is also consumed; every other
            // key is left unhandled.
            default: {
                ArrayList keyList = BrowserActivity.cachedPlaylists;
                if (keyCode == 22) {
                    if (event.getAction() == 1) {
                        this.activity.showSidebarRail();
                    }
                } else {
                    handled = false;
                }
                return handled;
            }
        }
    }
}
