/*
 * Binds one Android list adapter to three kinds of rows, chosen by the fixed mode byte: category
 * headers and entries in mode 0, mini guide program listings in mode 1, and channel guide rows for
 * any other value. Every list, color, size and focus state is read from the shared
 * BrowserActivity, so getCount, getItem and getView must pick the same activity list for each
 * mode. Guide rows go through bindRow, which keeps the last applied value of each view property in
 * a GuideViewHolder and calls a setter only when that value changes. When a guide row has no
 * cached program data, bindRow queues a ProgramLoadTask on the activity's background executor and
 * shows an empty now cell until the cache holds an entry.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.ProgramLoadTask;
import com.pelvavex.app.R;
import com.pelvavex.app.dvr.DvrManager;

import java.util.Objects;

/**
 * List adapter whose row layout, item list and view types all depend on mode; it holds no data of
 * its own and reads everything from the activity on each call.
 */
public final class GuideRowAdapter
extends BaseAdapter
{
	/**
	 * Mode 0 selects the category list, 1 the mini guide listings, and any other value the channel
	 * guide. It is final, so getViewTypeCount gives the same answer for the adapter's whole life.
	 */
	public final byte mode;
	/**
	 * Source of every list, cache, color, size and list view used here; the adapter reads them
	 * freshly on each bind.
	 */
	public final BrowserActivity activity;

	public GuideRowAdapter(BrowserActivity activity, byte mode) {
		this.mode = mode;
		this.activity = activity;
	}

	/**
	 * Fills a guide row for the channel at position. The view's tag must be a GuideViewHolder, and
	 * a missing holder or an out-of-range position returns without any change. Each holder field
	 * mirrors the value last applied to a view, so a bind touches only what differs, and a
	 * recycled holder keeps correct cached state only because every branch below updates its
	 * mirror together with the view.
	 */
	public void bindRow(View view, int position) {
		GuideViewHolder holder = (GuideViewHolder)view.getTag();
		if (holder == null || position < 0 || position >= this.activity.visibleChannels.size()) {
			return;
		}
		MediaItem2 channel = (MediaItem2)this.activity.visibleChannels.get(position);
		// When nothing is selected (a negative selection), the checked item stands in as the
		// selected row.
		int selectedPosition = this.activity.channelList.getSelectedItemPosition();
		if (selectedPosition < 0) {
			selectedPosition = this.activity.channelList.getCheckedItemPosition();
		}
		// focused needs window focus, list focus and a matching row; selected only needs the
		// matching row and drives the background below.
		boolean focused = this.activity.hasWindowFocus() && position == selectedPosition && this.activity.channelList.hasFocus();
		boolean selected = position == selectedPosition;
		if (holder.channelNumView != null) {
			// The channel number is shown only in the RTL layout.
			int numberVisibility = this.activity.showChannelNumbers ? View.VISIBLE : View.GONE;
			if (holder.numberVisibility != numberVisibility) {
				holder.channelNumView.setVisibility(numberVisibility);
				holder.numberVisibility = numberVisibility;
			}
			if (numberVisibility == View.VISIBLE) {
				if (holder.position != position) {
					// Positions are zero-based and the shown number is one-based, so position 0
					// shows 1 and position 999 shows 1000, which takes the String.valueOf path.
					int number = position + 1;
					// paddedNumbers is indexed by the shown number, so it must hold at least 1000
					// entries. Numbers from 1000 upward are formatted on each bind.
					holder.channelNumView.setText(number >= 0 && number < 1000 ? BrowserActivity.paddedNumbers[number] : String.valueOf(number));
					holder.position = position;
				}
				// The color is set on every bind because focus can move while the row keeps the
				// same position.
				holder.channelNumView.setTextColor(focused ? this.activity.accentColor : this.activity.textMutedColor);
			}
		}
		boolean favorite = this.activity.isFavorite(channel);
		// The name text is rebuilt only when the channel id or the favorite state differs from
		// what this holder last showed.
		if (!Objects.equals(holder.channelId, channel.id) || holder.favorite != favorite) {
			if (favorite) {
				// The starred title is built once per channel and stored on it. The span covers
				// index 0 to 1, so only the star takes the accent color and the two spaces and the
				// name keep the view's color.
				SpannableStringBuilder styledTitle = channel.styledTitle;
				if (styledTitle == null) {
					styledTitle = new SpannableStringBuilder("\u2605  " + channel.name);
					styledTitle.setSpan(new ForegroundColorSpan(this.activity.accentColor), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					channel.styledTitle = styledTitle;
				}
				holder.channelNameView.setText(styledTitle);
			} else {
				holder.channelNameView.setText(channel.name);
			}
			holder.channelId = channel.id;
			holder.favorite = favorite;
		}
		if (holder.catchupIcon != null) {
			int catchupVisibility = channel.hasCatchup ? View.VISIBLE : View.GONE;
			if (holder.catchupVisibility != catchupVisibility) {
				holder.catchupIcon.setVisibility(catchupVisibility);
				holder.catchupVisibility = catchupVisibility;
			}
			// The filter is reapplied on every bind so a change of accent color reaches rows whose
			// visibility did not change.
			holder.catchupIcon.setColorFilter(this.activity.accentColor);
		}
		if (holder.reminderIcon != null) {
			int reminderVisibility = this.activity.reminderManager.isLiveScheduled(channel.id) ? View.VISIBLE : View.GONE;
			if (holder.reminderVisibility != reminderVisibility) {
				holder.reminderIcon.setVisibility(reminderVisibility);
				holder.reminderVisibility = reminderVisibility;
			}
			holder.reminderIcon.setColorFilter(this.activity.accentColor);
		}
		if (holder.recordingView != null) {
			// Recording state is queried and applied on every bind, with no cached mirror in the
			// holder.
			boolean recording = DvrManager.get(this.activity).isChannelRecording(channel.id);
			holder.recordingView.setVisibility(recording ? View.VISIBLE : View.GONE);
		}
		// The key joins guideTimeOffset with the channel id, so each guide time offset has its own
		// cache entries.
		ProgramInfo programInfo = (ProgramInfo)this.activity.programInfoCache.get(BrowserActivity.cacheKey(this.activity.guideTimeOffset, channel.id));
		if (programInfo == null) {
			// Queue a background load unless this key is already cached or pending.
			BrowserActivity browser = this.activity;
			int timeOffset = browser.guideTimeOffset;
			// The generation and offset are read once and passed to the task together with the key
			// built from the same offset.
			int generation = browser.guideGeneration;
			String key = BrowserActivity.cacheKey(timeOffset, channel.id);
			// Set.add returns false for a key already pending, so binding the same row again
			// before its load finishes submits no second task.
			if (!browser.programInfoCache.containsKey(key) && browser.pendingKeys.add(key)) {
				browser.backgroundExecutor.submit(new ProgramLoadTask(browser, generation, timeOffset, channel, key));
			}
		}
		boolean noProgramData = false;
		if (programInfo != null) {
			String title = programInfo.title;
			String fourthTitle = programInfo.fourthTitle;
			String thirdTitle = programInfo.thirdTitle;
			String secondTitle = programInfo.secondTitle;
			// True only when all four titles are placeholders: null, blank or "No information"
			// (any case). The first title also accepts "No program information", and the other
			// three also accept an em dash or a hyphen. A null programInfo leaves this false, so a
			// loading row is not treated as empty.
			noProgramData = (title == null || title.trim().isEmpty() || "No information".equalsIgnoreCase(title.trim()) || "No program information".equalsIgnoreCase(title.trim())) && (secondTitle == null || secondTitle.trim().isEmpty() || "No information".equalsIgnoreCase(secondTitle.trim()) || "\u2014".equals(secondTitle.trim()) || "-".equals(secondTitle.trim())) && (thirdTitle == null || thirdTitle.trim().isEmpty() || "No information".equalsIgnoreCase(thirdTitle.trim()) || "\u2014".equals(thirdTitle.trim()) || "-".equals(thirdTitle.trim())) && (fourthTitle == null || fourthTitle.trim().isEmpty() || "No information".equalsIgnoreCase(fourthTitle.trim()) || "\u2014".equals(fourthTitle.trim()) || "-".equals(fourthTitle.trim()));
		}
		int nowVisibility = holder.nowVisibility;
		if (noProgramData) {
			// Every program cell is hidden with GONE so the name can take the freed width.
			if (nowVisibility != View.GONE) {
				holder.nowView.setVisibility(View.GONE);
				holder.nowVisibility = View.GONE;
			}
			if (holder.nextView != null && holder.nextVisibility != View.GONE) {
				holder.nextView.setVisibility(View.GONE);
				holder.nextVisibility = View.GONE;
			}
			if (holder.p3View != null && holder.p3Visibility != View.GONE) {
				holder.p3View.setVisibility(View.GONE);
				holder.p3Visibility = View.GONE;
			}
			if (holder.p4View != null && holder.p4Visibility != View.GONE) {
				holder.p4View.setVisibility(View.GONE);
				holder.p4Visibility = View.GONE;
			}
			if (holder.nameWidth != 0 || holder.nameWeight != 1.0f) {
				// With no program data, the name takes the whole row width (width 0, weight 1).
				// Otherwise it gets a fixed width of guideWidthPx and weight 0. nameWidth and
				// nameWeight record which of the two layouts was last applied.
				View nameContainer = holder.channelContainer != null ? holder.channelContainer : holder.channelNameView;
				if (nameContainer != null && nameContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)nameContainer.getLayoutParams();
					layoutParams.width = 0;
					layoutParams.weight = 1.0f;
					nameContainer.setLayoutParams(layoutParams);
				}
				holder.nameWidth = 0;
				holder.nameWeight = 1.0f;
			}
		} else {
			if (nowVisibility != View.VISIBLE) {
				holder.nowView.setVisibility(View.VISIBLE);
				holder.nowVisibility = View.VISIBLE;
			}
			// With program data the name gets a fixed width and the cells share the rest of the
			// row by weight.
			int nameWidth = this.activity.guideWidthPx;
			if (holder.nameWidth != nameWidth || holder.nameWeight != 0.0f) {
				View nameContainer = holder.channelContainer != null ? holder.channelContainer : holder.channelNameView;
				if (nameContainer != null && nameContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)nameContainer.getLayoutParams();
					layoutParams.width = nameWidth;
					layoutParams.weight = 0.0f;
					nameContainer.setLayoutParams(layoutParams);
				}
				holder.nameWidth = nameWidth;
				holder.nameWeight = 0.0f;
			}
			if (programInfo != null) {
				boolean noReminders = this.activity.reminderManager.liveIds.isEmpty();
				String nowText = programInfo.displayTitle;
				if (nowText == null) {
					// "No information" is shown as "No program information" and any other title
					// goes through cleanDisplayText. The result is stored in displayTitle so
					// cleaning runs once per ProgramInfo.
					nowText = noProgramData ? channel.name : (!"No information".equals(programInfo.title) ? BrowserActivity.cleanDisplayText(programInfo.title) : "No program information");
					programInfo.displayTitle = nowText;
				}
				// The alarm clock prefix is added after caching, so the cached text never carries
				// it and it follows the current reminders. An empty liveIds set skips the
				// hasLiveTitleMatch calls.
				if (!noReminders && !noProgramData && programInfo.title != null && this.activity.reminderManager.hasLiveTitleMatch(channel.id, programInfo.title)) {
					nowText = "\u23f0 " + nowText;
				}
				holder.nowView.setText(nowText);
				if (holder.nextView != null) {
					// This visibility is provisional. The weight pass below sets it again from
					// isValidProgramTitle and the computed weight.
					int nextVisibility = programInfo.secondTitle != null && !programInfo.secondTitle.isEmpty() && !"No information".equalsIgnoreCase(programInfo.secondTitle.trim()) && !"\u2014".equals(programInfo.secondTitle.trim()) && !"-".equals(programInfo.secondTitle.trim()) ? View.VISIBLE : View.GONE;
					if (holder.nextVisibility != nextVisibility) {
						holder.nextView.setVisibility(nextVisibility);
						holder.nextVisibility = nextVisibility;
					}
					if (nextVisibility == View.VISIBLE) {
						String nextText = programInfo.displaySecondTitle;
						if (nextText == null) {
							nextText = BrowserActivity.cleanDisplayText(programInfo.secondTitle);
							programInfo.displaySecondTitle = nextText;
						}
						if (!noReminders && programInfo.secondTitle != null && this.activity.reminderManager.hasLiveTitleMatch(channel.id, programInfo.secondTitle)) {
							nextText = "\u23f0 " + nextText;
						}
						holder.nextView.setText(nextText);
					}
				}
				if (holder.p3View != null) {
					int p3Visibility = programInfo.thirdTitle != null && !programInfo.thirdTitle.isEmpty() && !"No information".equalsIgnoreCase(programInfo.thirdTitle.trim()) && !"\u2014".equals(programInfo.thirdTitle.trim()) && !"-".equals(programInfo.thirdTitle.trim()) ? View.VISIBLE : View.GONE;
					if (holder.p3Visibility != p3Visibility) {
						holder.p3View.setVisibility(p3Visibility);
						holder.p3Visibility = p3Visibility;
					}
					if (p3Visibility == View.VISIBLE) {
						String p3Text = programInfo.displayThirdTitle;
						if (p3Text == null) {
							p3Text = BrowserActivity.cleanDisplayText(programInfo.thirdTitle);
							programInfo.displayThirdTitle = p3Text;
						}
						if (!noReminders && programInfo.thirdTitle != null && this.activity.reminderManager.hasLiveTitleMatch(channel.id, programInfo.thirdTitle)) {
							p3Text = "\u23f0 " + p3Text;
						}
						holder.p3View.setText(p3Text);
					}
				}
				if (holder.p4View != null) {
					int p4Visibility = programInfo.fourthTitle != null && !programInfo.fourthTitle.isEmpty() && !"No information".equalsIgnoreCase(programInfo.fourthTitle.trim()) && !"\u2014".equals(programInfo.fourthTitle.trim()) && !"-".equals(programInfo.fourthTitle.trim()) ? View.VISIBLE : View.GONE;
					if (holder.p4Visibility != p4Visibility) {
						holder.p4View.setVisibility(p4Visibility);
						holder.p4Visibility = p4Visibility;
					}
					if (p4Visibility == View.VISIBLE) {
						String p4Text = programInfo.displayFourthTitle;
						if (p4Text == null) {
							p4Text = BrowserActivity.cleanDisplayText(programInfo.fourthTitle);
							programInfo.displayFourthTitle = p4Text;
						}
						if (!noReminders && programInfo.fourthTitle != null && this.activity.reminderManager.hasLiveTitleMatch(channel.id, programInfo.fourthTitle)) {
							p4Text = "\u23f0 " + p4Text;
						}
						holder.p4View.setText(p4Text);
					}
				}
			} else {
				// No ProgramInfo yet, which means a load is pending or was just queued above.
				if (holder.nowVisibility != View.INVISIBLE) {
					// INVISIBLE keeps the now cell's space while its data loads. The other cells
					// are removed with GONE.
					holder.nowView.setVisibility(View.INVISIBLE);
					holder.nowVisibility = View.INVISIBLE;
				}
				if (holder.nextView != null && holder.nextVisibility != View.GONE) {
					holder.nextView.setVisibility(View.GONE);
					holder.nextVisibility = View.GONE;
				}
				if (holder.p3View != null && holder.p3Visibility != View.GONE) {
					holder.p3View.setVisibility(View.GONE);
					holder.p3Visibility = View.GONE;
				}
				if (holder.p4View != null && holder.p4Visibility != View.GONE) {
					holder.p4View.setVisibility(View.GONE);
					holder.p4Visibility = View.GONE;
				}
			}
		}
		// The selected drawable marks the selected row only while the list lacks focus, so the
		// choice stays visible after focus leaves; a focused row stays transparent and is shown
		// through text color instead.
		int background = !this.activity.channelList.hasFocus() && selected ? R.drawable.ui_row_selected : android.R.color.transparent;
		if (holder.background != background) {
			view.setBackgroundResource(background);
			holder.background = background;
		}
		holder.channelNameView.setTextColor(focused ? this.activity.textPrimaryColor : this.activity.textSecondaryColor);
		int rowHeight = this.activity.guideCellHeightPx;
		if (holder.rowHeight != rowHeight) {
			// Both the minimum height and the layout params height are set, so the row height
			// holds whichever of the two the parent uses.
			view.setMinimumHeight(rowHeight);
			ViewGroup.LayoutParams rowParams = view.getLayoutParams();
			if (rowParams != null && rowParams.height != rowHeight) {
				rowParams.height = rowHeight;
				view.setLayoutParams(rowParams);
			}
			holder.rowHeight = rowHeight;
		}
		int logoWidth = this.activity.guideLogoWidthPx;
		int logoHeight = this.activity.guideLogoHeightPx;
		if (holder.logoView != null && (holder.logoWidth != logoWidth || holder.logoHeight != logoHeight)) {
			ViewGroup.LayoutParams logoParams = holder.logoView.getLayoutParams();
			if (logoParams != null && (logoParams.width != logoWidth || logoParams.height != logoHeight)) {
				logoParams.width = logoWidth;
				logoParams.height = logoHeight;
				holder.logoView.setLayoutParams(logoParams);
			}
			holder.logoWidth = logoWidth;
			holder.logoHeight = logoHeight;
		}
		float nameTextSize = this.activity.guideChannelNameTextSize;
		float subTextSize = this.activity.guideSubTextSize;
		// setTextSize without a unit uses sp. The name size and the shared sub size are tracked
		// apart, so each is set only when it changes.
		if (holder.nameTextSize != nameTextSize) {
			holder.channelNameView.setTextSize(nameTextSize);
			holder.nameTextSize = nameTextSize;
		}
		if (holder.subTextSize != subTextSize) {
			if (holder.channelNumView != null) {
				holder.channelNumView.setTextSize(subTextSize);
			}
			holder.nowView.setTextSize(subTextSize);
			if (holder.nextView != null) {
				holder.nextView.setTextSize(subTextSize);
			}
			if (holder.p3View != null) {
				holder.p3View.setTextSize(subTextSize);
			}
			if (holder.p4View != null) {
				holder.p4View.setTextSize(subTextSize);
			}
			holder.subTextSize = subTextSize;
		}
		// The weight pass runs only when the cells are shown; with no program data they are
		// already GONE.
		if (!noProgramData) {
			boolean noInfo = programInfo == null;
			boolean hasNext = !noInfo && BrowserActivity.isValidProgramTitle(programInfo.secondTitle);
			boolean hasP3 = !noInfo && BrowserActivity.isValidProgramTitle(programInfo.thirdTitle);
			boolean hasP4 = !noInfo && BrowserActivity.isValidProgramTitle(programInfo.fourthTitle);
			// The four cells share a total weight of 120.
			int nowWeight = 120;
			if (!noProgramData && !noInfo) {
				// The first duration is clamped to 1 to 120, so a zero or negative value gives 1
				// and a value of 150 gives 120, which leaves no weight for later cells.
				nowWeight = Math.min(120, Math.max(1, programInfo.firstDuration));
			}
			int remaining = Math.max(0, 120 - nowWeight);
			// Each later cell takes its duration, capped by what is left. Example with durations
			// 20, 30, 40, 60 and all titles valid: now 20, next 30 (70 left), p3 40 (30 left), p4
			// 30, leftover 0. With null programInfo, now keeps 120 and the others get 0.
			int nextWeight = !noProgramData && !noInfo && hasNext ? Math.min(remaining, Math.max(0, programInfo.secondDuration)) : 0;
			int afterNext = remaining - nextWeight;
			int p3Weight = !noProgramData && !noInfo && hasP3 ? Math.min(afterNext, Math.max(0, programInfo.thirdDuration)) : 0;
			int afterP3 = afterNext - p3Weight;
			int p4Weight = !noProgramData && !noInfo && hasP4 ? Math.min(afterP3, Math.max(0, programInfo.fourthDuration)) : 0;
			int leftover = afterP3 - p4Weight;
			// Any leftover goes to the last valid cell, so the weights always total 120. With
			// durations 20 and 30 and only the next title valid, next gets 30 plus 70, making 100.
			if (leftover > 0) {
				if (hasP4) {
					p4Weight += leftover;
				} else if (hasP3) {
					p3Weight += leftover;
				} else if (hasNext) {
					nextWeight += leftover;
				} else {
					nowWeight += leftover;
				}
			}
			// A cell with a valid title but zero weight is hidden, as happens when earlier cells
			// used up the 120.
			boolean showNext = hasNext && nextWeight > 0;
			boolean showP3 = hasP3 && p3Weight > 0;
			boolean showP4 = hasP4 && p4Weight > 0;
			int cellHeight = this.activity.guideCellHeightPx;
			// An end gap is added only when a later cell is visible. The same rule applies to the
			// next and p3 cells, and the p4 cell, always last, gets none.
			int nowMargin = !showNext && !showP3 && !showP4 ? 0 : this.activity.guideGapPx;
			// Read before the now block updates holder.cellHeight, because the later cells need
			// this flag to resize after the now cell has already stored the new height.
			boolean heightChanged = holder.cellHeight != cellHeight;
			if (holder.nowWeight != nowWeight || holder.nowMargin != nowMargin || holder.cellHeight != cellHeight) {
				// When the cell's params are not LinearLayout params, new ones are built so that
				// weight and margin apply.
				if (holder.nowView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.nowView.getLayoutParams();
					layoutParams.width = 0;
					layoutParams.height = cellHeight;
					layoutParams.weight = nowWeight;
					layoutParams.setMarginEnd(nowMargin);
					holder.nowView.setLayoutParams(layoutParams);
				} else {
					ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, cellHeight, nowWeight);
					params.setMarginEnd(nowMargin);
					holder.nowView.setLayoutParams(params);
				}
				holder.nowWeight = nowWeight;
				holder.nowMargin = nowMargin;
				holder.cellHeight = cellHeight;
			}
			if (holder.nextView != null) {
				int nextVisibility = showNext ? View.VISIBLE : View.GONE;
				if (holder.nextVisibility != nextVisibility) {
					holder.nextView.setVisibility(nextVisibility);
					holder.nextVisibility = nextVisibility;
				}
				if (showNext) {
					int nextMargin = !showP3 && !showP4 ? 0 : this.activity.guideGapPx;
					if (holder.nextWeight != nextWeight || holder.nextMargin != nextMargin || heightChanged) {
						if (holder.nextView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.nextView.getLayoutParams();
							layoutParams.width = 0;
							layoutParams.height = cellHeight;
							layoutParams.weight = nextWeight;
							layoutParams.setMarginEnd(nextMargin);
							holder.nextView.setLayoutParams(layoutParams);
						} else {
							ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, cellHeight, nextWeight);
							params.setMarginEnd(nextMargin);
							holder.nextView.setLayoutParams(params);
						}
						holder.nextWeight = nextWeight;
						holder.nextMargin = nextMargin;
					}
				}
			}
			if (holder.p3View != null) {
				int p3Visibility = showP3 ? View.VISIBLE : View.GONE;
				if (holder.p3Visibility != p3Visibility) {
					holder.p3View.setVisibility(p3Visibility);
					holder.p3Visibility = p3Visibility;
				}
				if (showP3) {
					int p3Margin = showP4 ? this.activity.guideGapPx : 0;
					if (holder.p3Weight != p3Weight || holder.p3Margin != p3Margin || heightChanged) {
						if (holder.p3View.getLayoutParams() instanceof LinearLayout.LayoutParams) {
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.p3View.getLayoutParams();
							layoutParams.width = 0;
							layoutParams.height = cellHeight;
							layoutParams.weight = p3Weight;
							layoutParams.setMarginEnd(p3Margin);
							holder.p3View.setLayoutParams(layoutParams);
						} else {
							ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, cellHeight, p3Weight);
							params.setMarginEnd(p3Margin);
							holder.p3View.setLayoutParams(params);
						}
						holder.p3Weight = p3Weight;
						holder.p3Margin = p3Margin;
					}
				}
			}
			if (holder.p4View != null) {
				int p4Visibility = showP4 ? View.VISIBLE : View.GONE;
				if (holder.p4Visibility != p4Visibility) {
					holder.p4View.setVisibility(p4Visibility);
					holder.p4Visibility = p4Visibility;
				}
				// The p4 cell has no margin mirror because its end margin is never set.
				if (showP4 && (holder.p4Weight != p4Weight || heightChanged)) {
					if (holder.p4View.getLayoutParams() instanceof LinearLayout.LayoutParams) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.p4View.getLayoutParams();
						layoutParams.width = 0;
						layoutParams.height = cellHeight;
						layoutParams.weight = p4Weight;
						holder.p4View.setLayoutParams(layoutParams);
					} else {
						holder.p4View.setLayoutParams(new LinearLayout.LayoutParams(0, cellHeight, p4Weight));
					}
					holder.p4Weight = p4Weight;
				}
			}
			// Minute within the current half hour, matched against the cell weights to find the airing cell.
			int currentCell = -1;
			if (this.activity.guideTimeOffset == 0) {
				// Seconds since the epoch modulo 1800, divided by 60, give 0 to 29. At 1050 s into
				// a half hour the minute is 17: with nowWeight 20 that is cell 0, and with
				// nowWeight 10 and nextWeight 30 it is cell 1. When guideTimeOffset is not 0 the
				// value stays -1.
				int minute = (int)(System.currentTimeMillis() / 1000L % 1800L / 60L);
				int segmentEnd = nowWeight;
				if (minute < segmentEnd) {
					currentCell = 0;
				} else {
					if (showNext) {
						segmentEnd += nextWeight;
						if (minute < segmentEnd) {
							currentCell = 1;
						}
					}
					if (currentCell < 0 && showP3) {
						segmentEnd += p3Weight;
						if (minute < segmentEnd) {
							currentCell = 2;
						}
					}
					if (currentCell < 0 && showP4 && minute < segmentEnd + p4Weight) {
						currentCell = 3;
					}
				}
			}
			// All four cells are restyled together, and only when the airing cell or the focus
			// changes, because each cell's style depends on both.
			if (holder.airingCell != currentCell || holder.focused != focused) {
				holder.airingCell = currentCell;
				holder.focused = focused;
				this.activity.styleGuideCell(holder.nowView, 0, currentCell, focused);
				this.activity.styleGuideCell(holder.nextView, 1, currentCell, focused);
				this.activity.styleGuideCell(holder.p3View, 2, currentCell, focused);
				this.activity.styleGuideCell(holder.p4View, 3, currentCell, focused);
			}
		}
		ImageView logoView = holder.logoView;
		if (logoView != null) {
			String iconUrl = channel.iconUrl;
			if (iconUrl != null && !iconUrl.trim().isEmpty()) {
				String trimmedUrl = iconUrl.trim();
				// The logo is requested again when the URL changes or the view has lost its
				// drawable. A channel with no URL clears the image only if the holder showed one
				// before.
				if (!trimmedUrl.equals(holder.logoUrl) || logoView.getDrawable() == null) {
					holder.logoUrl = trimmedUrl;
					this.activity.logoLoader.display(trimmedUrl, logoView, channel.id);
				}
			} else if (holder.logoUrl != null) {
				logoView.setImageDrawable(null);
				holder.logoUrl = null;
			}
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		// In mode 0 the list is told that not every item is enabled, so it asks isEnabled for each
		// position.
		switch (this.mode) {
			case 0: {
				return false;
			}
		}
		return super.areAllItemsEnabled();
	}

	@Override
	public final int getCount() {
		// Case 0 falls through to the category list, case 1 uses the mini guide listings, and
		// every other mode uses the visible channels; getItem must follow the same mapping.
		switch (this.mode) {
			default: {
				return this.activity.visibleChannels.size();
			}
			case 1: {
				return this.activity.epgListings.size();
			}
			case 0:
		}
		return this.activity.categoryItems.size();
	}

	@Override
	public final Object getItem(int position) {
		switch (this.mode) {
			default: {
				return this.activity.visibleChannels.get(position);
			}
			case 1: {
				return this.activity.epgListings.get(position);
			}
			case 0:
		}
		return this.activity.categoryItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every mode returns the position, so item ids do not stay tied to an item when the list
		// contents change.
		switch (this.mode) {
			default: {
				return position;
			}
			case 1: {
				return position;
			}
			case 0:
		}
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		switch (this.mode) {
			case 0: {
				// Headers are type 0 and entries are type 1, matching the count of 2 from
				// getViewTypeCount, so a recycled convertView always comes from a row of the same
				// kind.
				return !((CatalogEntry2)this.activity.categoryItems.get(position)).isHeader ? 1 : 0;
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (this.mode) {
			default: {
				View rowView = convertView;
				if (rowView == null) {
					// The holder is created once per inflated row and kept in the tag, which
					// bindRow requires.
					rowView = LayoutInflater.from(this.activity).inflate(R.layout.list_item_guide, parent, false);
					rowView.setTag(new GuideViewHolder(rowView));
				}
				this.bindRow(rowView, position);
				return rowView;
			}
			case 1: {
				View rowView = convertView;
				MiniEpgViewHolder epgHolder;
				if (convertView == null) {
					rowView = LayoutInflater.from(this.activity).inflate(R.layout.item_mini_guide_epg, parent, false);
					epgHolder = new MiniEpgViewHolder(rowView);
					rowView.setTag(epgHolder);
				} else {
					// A recycled row already carries its MiniEpgViewHolder from inflation, so the
					// views are not looked up again.
					epgHolder = (MiniEpgViewHolder)convertView.getTag();
				}
				EpgDatabase.EpgProgramItem item = (EpgDatabase.EpgProgramItem)this.activity.epgListings.get(position);
				TextView timeView = epgHolder.timeView;
				View reminderBadgeView = epgHolder.reminderBadgeView;
				View liveBadgeView = epgHolder.liveBadgeView;
				ProgressBar progressBar = epgHolder.progressBar;
				TextView pastBadgeView = epgHolder.pastBadgeView;
				if (timeView != null) {
					CharSequence formattedTime = item.formattedTime;
					timeView.setText(formattedTime == null ? "" : formattedTime);
				}
				if (epgHolder.titleView != null) {
					epgHolder.titleView.setText(item.title);
				}
				if (epgHolder.descView != null) {
					String description = item.description;
					epgHolder.descView.setText(description != null && !description.trim().isEmpty() ? item.description : "No description available.");
				}
				// Program start and stop are in seconds, so now is in seconds too; the DVR query
				// below converts start to milliseconds.
				long now = System.currentTimeMillis() / 1000L;
				long stop = item.stop;
				// A program whose stop equals now counts as ended, because this test runs before
				// the airing test.
				if (stop <= now) {
					if (liveBadgeView != null) {
						liveBadgeView.setVisibility(View.GONE);
					}
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					if (pastBadgeView != null) {
						pastBadgeView.setVisibility(View.VISIBLE);
						MediaItem2 epgChannel = this.activity.epgChannel;
						if (epgChannel != null && epgChannel.hasCatchup) {
							pastBadgeView.setText("\u25b6 WATCH CATCHUP");
							pastBadgeView.setTextColor(this.activity.accentColor);
						} else {
							pastBadgeView.setText("ENDED");
							pastBadgeView.setTextColor(this.activity.getColor(R.color.ui_text_secondary));
						}
					}
				} else if (now >= item.start && now <= stop) {
					if (liveBadgeView != null) {
						liveBadgeView.setVisibility(View.VISIBLE);
					}
					if (pastBadgeView != null) {
						pastBadgeView.setVisibility(View.GONE);
					}
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
						// Duration is at least 1 to avoid dividing by zero. Example: start 1000,
						// stop 4600, now 2800 gives 1800 * 100 / 3600 = 50, clamped to 0 to 100.
						long duration = Math.max(1L, item.stop - item.start);
						progressBar.setProgress((int)Math.min(100L, Math.max(0L, (now - item.start) * 100L / duration)));
						progressBar.setProgressTintList(ColorStateList.valueOf(this.activity.accentColor));
					}
				} else {
					if (liveBadgeView != null) {
						liveBadgeView.setVisibility(View.GONE);
					}
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					if (pastBadgeView != null) {
						// An upcoming program reuses the past badge to show a scheduled recording,
						// and hides it otherwise.
						if (this.activity.epgChannel != null && DvrManager.get(this.activity).isProgramScheduled(this.activity.epgChannel.id, item.start * 1000L)) {
							pastBadgeView.setVisibility(View.VISIBLE);
							pastBadgeView.setText("\ud83d\udd34 REC");
							pastBadgeView.setTextColor(this.activity.getColor(R.color.ui_accent_red));
						} else {
							pastBadgeView.setVisibility(View.GONE);
						}
					}
				}
				if (reminderBadgeView != null) {
					// The reminder badge matches the program title against live reminders for the
					// channel whose listings are shown.
					reminderBadgeView.setVisibility(this.activity.epgChannel != null && ReminderManager.getInstance(this.activity).hasLiveTitleMatch(this.activity.epgChannel.id, item.title) ? View.VISIBLE : View.GONE);
				}
				AdapterView<?> epgSelector = this.activity.epgSideList;
				int selectedPosition = epgSelector != null ? epgSelector.getSelectedItemPosition() : -1;
				// A focused row gets an outlined drawable, a selected row the selected drawable,
				// and every other row the context action drawable; each case is set on every bind.
				boolean focused = this.activity.hasWindowFocus() && position == selectedPosition && this.activity.epgSideList != null && this.activity.epgSideList.hasFocus();
				boolean selected = position == selectedPosition;
				if (focused) {
					rowView.setBackground(ThemeDrawables.createOutlinedDrawable(this.activity, 12.0f));
				} else if (selected) {
					rowView.setBackgroundResource(R.drawable.ui_row_selected);
				} else {
					rowView.setBackgroundResource(R.drawable.ui_context_action);
				}
				return rowView;
			}
			case 0:
		}
		CatalogEntry2 entry = (CatalogEntry2)this.activity.categoryItems.get(position);
		int layoutMode = this.activity.layoutMode;
		// Row height comes from getRowHeightDp converted to pixels and is applied to headers and
		// entries alike.
		int rowHeight = this.activity.dpToPx(this.activity.getRowHeightDp());
		String label = entry.label;
		TextView textView;
		if (entry.isHeader) {
			if (convertView instanceof TextView) {
				textView = (TextView)convertView;
			} else {
				textView = (TextView)LayoutInflater.from(this.activity).inflate(R.layout.item_playlist_header, parent, false);
			}
			ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
			if (layoutParams != null && layoutParams.height != rowHeight) {
				layoutParams.height = rowHeight;
				textView.setLayoutParams(layoutParams);
			}
			// A collapsed section shows a right-pointing triangle and an expanded one a
			// down-pointing triangle.
			String arrow = this.activity.collapsedSections.contains(entry.playlistId) ? "\u25b8  " : "\u25be  ";
			textView.setText(arrow + label);
			int selectedPosition = this.activity.categoryList.getSelectedItemPosition();
			int currentPosition = selectedPosition < 0 ? this.activity.categoryList.getCheckedItemPosition() : selectedPosition;
			boolean focused = this.activity.hasWindowFocus() && this.activity.categoryList.hasFocus() && position == currentPosition;
			// A header has the selected drawable and accent text unless it is the focused row,
			// which gets a transparent background and primary text.
			textView.setBackgroundResource(focused ? android.R.color.transparent : R.drawable.ui_row_selected);
			textView.setTextColor(focused ? this.activity.textPrimaryColor : this.activity.accentColor);
			textView.setGravity(Gravity.CENTER);
		} else {
			if (convertView instanceof TextView) {
				textView = (TextView)convertView;
			} else {
				textView = (TextView)LayoutInflater.from(this.activity).inflate(R.layout.list_item, parent, false);
			}
			ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
			if (layoutParams != null && layoutParams.height != rowHeight) {
				layoutParams.height = rowHeight;
				textView.setLayoutParams(layoutParams);
			}
			// The size is in sp: 11.5 for layout mode 0, 14.5 for mode 2, and 13 otherwise.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, layoutMode == 0 ? 11.5f : (layoutMode == 2 ? 14.5f : 13.0f));
			if (label != null && label.contains("\u2605")) {
				// Only the first star in the label takes the accent color.
				int starIndex = label.indexOf('\u2605');
				SpannableStringBuilder builder = new SpannableStringBuilder(label);
				builder.setSpan(new ForegroundColorSpan(this.activity.accentColor), starIndex, starIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(builder);
			} else {
				textView.setText(label);
			}
			int selectedPosition = this.activity.categoryList.getSelectedItemPosition();
			if (selectedPosition < 0) {
				selectedPosition = this.activity.categoryList.getCheckedItemPosition();
			}
			boolean listFocused = this.activity.hasWindowFocus() && this.activity.categoryList.hasFocus();
			boolean focused = listFocused && position == selectedPosition;
			// entry.id must be non-null for entries, since equals is called on it.
			boolean active = entry.id.equals(this.activity.selectedCategoryId);
			// While the list has focus the background stays transparent and focus shows only
			// through text color; otherwise the active category keeps the selected drawable.
			if (listFocused) {
				textView.setBackgroundResource(android.R.color.transparent);
			} else {
				textView.setBackgroundResource(active ? R.drawable.ui_row_selected : android.R.color.transparent);
			}
			textView.setTextColor(this.activity.getResources().getColor(focused || active ? R.color.ui_text_primary : R.color.ui_text_secondary));
		}
		return textView;
	}

	@Override
	public int getViewTypeCount() {
		// Mode 0 needs two types for headers and entries, while the other modes use the default of
		// one.
		switch (this.mode) {
			case 0: {
				return 2;
			}
		}
		return super.getViewTypeCount();
	}

	@Override
	public boolean isEnabled(int position) {
		// Every category row, headers included, reports as enabled.
		switch (this.mode) {
			case 0: {
				return true;
			}
		}
		return super.isEnabled(position);
	}
}
