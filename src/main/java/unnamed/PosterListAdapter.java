/*
 * Supplies list rows for two screens, chosen by the kind byte. Kind 0 shows SearchActivity's
 * filteredResults as poster cards, and any other kind shows SportsCenterActivity's visibleFixtures
 * as fixture cards. Count, item and view all read the activity's list on every call, so the
 * adapter keeps no copy and shows whatever the activity last stored. Rows reuse convertView when
 * one is passed in, and fresh rows are inflated only when it is null.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SportsCenterActivity;

import java.util.ArrayList;

public final class PosterListAdapter extends BaseAdapter {
    /**
     * 0 selects the search screen; every other value treats the activity as SportsCenterActivity,
     * so the cast fails for any other activity.
     */
    public final byte kind;
    public final Activity activity;

    public PosterListAdapter(Activity activity, byte kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        byte kind = this.kind;
        Activity host = this.activity;
        switch (kind) {
            case 0:
                return ((SearchActivity) host).filteredResults.size();
            default:
                return ((SportsCenterActivity) host).visibleFixtures.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        byte kind = this.kind;
        Activity host = this.activity;
        switch (kind) {
            case 0:
                return ((SearchActivity) host).filteredResults.get(position);
            default:
                return ((SportsCenterActivity) host).visibleFixtures.get(position);
        }
    }

    /**
     * Ids equal positions, so an id is not tied to an item once the list changes.
     */
    @Override
    public final long getItemId(int position) {
        switch (kind) {
            case 0:
                return position;
            default:
                return position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        byte kind = this.kind;
        Activity host = this.activity;
        switch (kind) {
            case 0:
                {
                    SearchActivity activity = (SearchActivity) host;
                    ArrayList filteredResults = activity.filteredResults;
                    if (convertView == null) {
                        // attachToRoot is false so the parent's layout params apply but the
                        // ListView adds the row itself.
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_poster, parent, false);
                    }
                    // A position past the current list end returns the view without rebinding it.
                    if (position < filteredResults.size()) {
                        activity.bindResultCard(convertView, (MediaEntry) filteredResults.get(position));
                    }
                    return convertView;
                }
            default:
                {
                    SportsCenterActivity activity = (SportsCenterActivity) host;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_sports_fixture, parent, false);
                    }
                    // Unlike the search case, there is no bounds check here, so the position must
                    // lie within visibleFixtures.
                    MatchupItem item = (MatchupItem) activity.visibleFixtures.get(position);
                    TextView leagueView = (TextView) convertView.findViewById(R.id.fixture_league);
                    TextView timeBadgeView = (TextView) convertView.findViewById(R.id.fixture_time_badge);
                    TextView titleView = (TextView) convertView.findViewById(R.id.fixture_title);
                    TextView detailsView = (TextView) convertView.findViewById(R.id.fixture_details);
                    TextView scoreView = (TextView) convertView.findViewById(R.id.fixture_score);
                    TextView actionHintView = (TextView) convertView.findViewById(R.id.fixture_action_hint);
                    String league = item.league;
                    String score = item.score;
                    String timeText = item.status;
                    leagueView.setText(league);
                    timeBadgeView.setText(timeText);
                    titleView.setText(item.title);
                    // The details and score views are null-checked because the layout may lack
                    // them; the other four views are assumed to exist.
                    if (detailsView != null) {
                        detailsView.setText(!item.detail.isEmpty() ? item.detail : "Live Sports Stream");
                    }
                    if (scoreView != null) {
                        // A non-empty score is shown in the theme's focus color, looked up in
                        // ThemeDrawables.palette; an empty score sets visibility 8 (GONE), so the
                        // view takes no space.
                        if (!score.isEmpty()) {
                            scoreView.setText(score);
                            scoreView.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]);
                            scoreView.setVisibility(0);
                        } else {
                            scoreView.setVisibility(8);
                        }
                    }
                    // Badge styling is chosen in order: live first, then a status beginning with
                    // "FINAL", then upcoming; an upcoming fixture offers a feed only when it has a
                    // channelId.
                    if (item.live) {
                        timeBadgeView.setTextColor(activity.getResources().getColor(R.color.ui_text_primary));
                        timeBadgeView.setBackgroundResource(R.drawable.bg_search_badge_live);
                        actionHintView.setText("\u25b6 Watch Live");
                        actionHintView.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]);
                    } else if (timeText.startsWith("FINAL")) {
                        timeBadgeView.setTextColor(activity.getResources().getColor(R.color.ui_text_disabled));
                        timeBadgeView.setBackgroundResource(R.drawable.bg_search_badge_movie);
                        actionHintView.setText("\u25b6 Highlights");
                        actionHintView.setTextColor(activity.getResources().getColor(R.color.ui_text_secondary));
                    } else {
                        timeBadgeView.setTextColor(activity.getResources().getColor(R.color.ui_text_secondary));
                        timeBadgeView.setBackgroundResource(R.drawable.bg_search_badge_movie);
                        if (item.channelId != null) {
                            actionHintView.setText("\u25b6 Watch Feed");
                            actionHintView.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]);
                        } else {
                            actionHintView.setText("\u23f0 Tune In");
                            actionHintView.setTextColor(activity.getResources().getColor(R.color.ui_text_secondary));
                        }
                    }
                    // The themed panel background is used only for the selected row while the list
                    // has focus; every other row gets the plain card, and selected state is
                    // cleared either way.
                    if (position == activity.fixtureList.getSelectedItemPosition() && activity.fixtureList.hasFocus()) {
                        convertView.setSelected(false);
                        convertView.setBackground(ThemeDrawables.createPanelDrawable(activity));
                    } else {
                        convertView.setSelected(false);
                        convertView.setBackgroundResource(R.drawable.ui_sports_fixture_card);
                    }
                    return convertView;
                }
        }
    }
}
