/*
 * Drives a navigation shell on a host activity. The shell has a rail and a drawer, only one
 * visible at a time, and the content root's start margin is shifted to match. The constructor
 * looks up the views, wires click, focus and key listeners whose actions are chosen by byte codes,
 * sets tile backgrounds, and shows the rail. showRail, showDrawer and hideAll each bump
 * navGeneration, and the two show methods hand posted actions the generation current when they
 * ran. navigateTo opens another section's activity, and handleBack applies a press-twice-to-exit
 * rule while the shell is visible or holds focus.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SportsCenterActivity;

public final class ShellNavigator {
    /**
     * Section ids compared with selectedSection. In showDrawer and navigateTo, any value other
     * than 1 to 3 is treated as sports.
     */
    public static final int SECTION_LIVE = 1;
    public static final int SECTION_MOVIES = 2;
    public static final int SECTION_SHOWS = 3;
    public static final int SECTION_SPORTS = 4;

    /**
     * A second BACK within 2500 ms of the first exits; a later one shows the hint again.
     */
    private static final long BACK_EXIT_WINDOW_MS = 2500L;

    public final Activity act;
    public final View contentRoot;
    public final View initialFocus;
    /**
     * The host screen's own section; it is fixed for the life of this navigator.
     */
    public final int selectedSection;

    public final View rail;
    public final View drawer;

    public final View searchBtn;
    public final View liveBtn;
    public final View moviesBtn;
    public final View showsBtn;
    public final View sportsBtn;
    public final View recordingsBtn;
    public final View settingsBtn;

    public final View railSearch;
    public final View railLive;
    public final View railMovies;
    public final View railShows;
    public final View railSports;
    public final View railRecordings;
    public final View railSettings;

    /**
     * Starts at 0, so with a real clock the first press is always far outside the window and shows
     * the hint.
     */
    public long lastBackPressTime = 0;
    /**
     * Counter bumped on each show or hide of the shell; posted actions receive the value it had
     * when they were posted.
     */
    public int navGeneration = 0;

    public ShellNavigator(Activity activity, int contentRootId, View focusView, int selectedSection) {
        this.act = activity;
        this.contentRoot = activity.findViewById(contentRootId);
        this.initialFocus = focusView;
        this.selectedSection = selectedSection;

        rail = activity.findViewById(R.id.shell_rail);
        drawer = activity.findViewById(R.id.shell_drawer);
        // Only rail and drawer are checked here; many methods below use them without further
        // checks.
        Preconditions.checkNotNull(rail);
        Preconditions.checkNotNull(drawer);

        searchBtn = activity.findViewById(R.id.shell_search);
        liveBtn = activity.findViewById(R.id.shell_live);
        moviesBtn = activity.findViewById(R.id.shell_movies);
        showsBtn = activity.findViewById(R.id.shell_shows);
        sportsBtn = activity.findViewById(R.id.shell_sports);
        recordingsBtn = activity.findViewById(R.id.shell_recordings);
        settingsBtn = activity.findViewById(R.id.shell_settings);

        railSearch = activity.findViewById(R.id.rail_search);
        railLive = activity.findViewById(R.id.rail_live);
        railMovies = activity.findViewById(R.id.rail_movies);
        railShows = activity.findViewById(R.id.rail_shows);
        railSports = activity.findViewById(R.id.rail_sports);
        railRecordings = activity.findViewById(R.id.rail_recordings);
        railSettings = activity.findViewById(R.id.rail_settings);

        // liveBtn, moviesBtn, showsBtn and settingsBtn are used without null checks, so the layout
        // must provide them; the other buttons and every rail tile are optional. The byte passed
        // to each listener selects its action, and no code repeats within one listener class here.
        liveBtn.setOnClickListener(new ValueClickListener(this, (byte) 5));
        moviesBtn.setOnClickListener(new ValueClickListener(this, (byte) 7));
        showsBtn.setOnClickListener(new ValueClickListener(this, (byte) 0));
        if (sportsBtn != null) {
            sportsBtn.setOnClickListener(new ValueClickListener(this, (byte) 1));
        }
        if (recordingsBtn != null) {
            recordingsBtn.setOnClickListener(new ActivityClickListener(activity, (byte) 0));
        }
        settingsBtn.setOnClickListener(new ActivityClickListener(activity, (byte) 1));
        if (searchBtn != null) {
            searchBtn.setOnClickListener(new ActivityClickListener(activity, (byte) 2));
        }

        if (railLive != null) {
            railLive.setOnClickListener(new ValueClickListener(this, (byte) 2));
        }
        if (railMovies != null) {
            railMovies.setOnClickListener(new ValueClickListener(this, (byte) 3));
        }
        if (railShows != null) {
            railShows.setOnClickListener(new ValueClickListener(this, (byte) 4));
        }
        if (railSports != null) {
            railSports.setOnClickListener(new ValueClickListener(this, (byte) 6));
        }
        if (railRecordings != null) {
            railRecordings.setOnClickListener(new ActivityClickListener(activity, (byte) 3));
        }
        if (railSettings != null) {
            railSettings.setOnClickListener(new ActivityClickListener(activity, (byte) 4));
        }
        if (railSearch != null) {
            railSearch.setOnClickListener(new ActivityClickListener(activity, (byte) 5));
        }

        // One focus listener instance is shared by every button and tile.
        FocusChangeHandler3 fl = new FocusChangeHandler3(this, (byte) 1);
        liveBtn.setOnFocusChangeListener(fl);
        moviesBtn.setOnFocusChangeListener(fl);
        showsBtn.setOnFocusChangeListener(fl);
        settingsBtn.setOnFocusChangeListener(fl);
        if (sportsBtn != null) sportsBtn.setOnFocusChangeListener(fl);
        if (recordingsBtn != null) recordingsBtn.setOnFocusChangeListener(fl);
        if (searchBtn != null) searchBtn.setOnFocusChangeListener(fl);
        if (railLive != null) railLive.setOnFocusChangeListener(fl);
        if (railMovies != null) railMovies.setOnFocusChangeListener(fl);
        if (railShows != null) railShows.setOnFocusChangeListener(fl);
        if (railSports != null) railSports.setOnFocusChangeListener(fl);
        if (railRecordings != null) railRecordings.setOnFocusChangeListener(fl);
        if (railSettings != null) railSettings.setOnFocusChangeListener(fl);
        if (railSearch != null) railSearch.setOnFocusChangeListener(fl);

        // Key handling is attached only to the drawer buttons, not to the rail tiles.
        ScreenKeyListener kl = new ScreenKeyListener(this, (byte) 1);
        liveBtn.setOnKeyListener(kl);
        moviesBtn.setOnKeyListener(kl);
        showsBtn.setOnKeyListener(kl);
        settingsBtn.setOnKeyListener(kl);
        if (sportsBtn != null) sportsBtn.setOnKeyListener(kl);
        if (recordingsBtn != null) recordingsBtn.setOnKeyListener(kl);
        if (searchBtn != null) searchBtn.setOnKeyListener(kl);

        // Null tiles are skipped so layouts lacking some tiles still work; createTileDrawable is
        // called once per tile.
        View[] railTiles = {railSearch, railLive, railMovies, railShows, railSports, railRecordings, railSettings};
        for (View v : railTiles) {
            if (v != null) {
                v.setBackground(ThemeDrawables.createTileDrawable(activity));
            }
        }

        applyBrandColor();
        // The shell always starts in rail mode.
        showRail();
    }

    /**
     * Null-tolerant wrapper around AppUtils.setNavSelected.
     */
    public static void setSelectedIfPresent(View view, boolean selected) {
        if (view == null) {
            return;
        }
        AppUtils.setNavSelected(view, selected);
    }

    public final void showRail() {
        // The generation is captured after the increment, so the action posted below carries this
        // call's value.
        final int gen = ++navGeneration;
        drawer.setVisibility(View.GONE);
        rail.setVisibility(View.VISIBLE);

        // A movie or series category pane sits beside the rail, giving a margin of 72 + 260 = 332
        // dp; without one the margin is 72 dp.
        View pane = findCategoryPane();
        if (pane != null) {
            pane.setVisibility(View.VISIBLE);
            setContentMargin(72 + 260);
        } else {
            setContentMargin(72);
        }

        initialFocus.requestFocus();
        // Focus is requested at once, and a follow-up action is posted on the view's queue with
        // the captured generation.
        initialFocus.post(new PostedAction(this, gen, (byte) 2));
        refreshSelection();
    }

    public final void refreshSelection() {
        // Search, recordings and settings are never marked selected; only the current section's
        // button and tile are highlighted.
        if (searchBtn != null) {
            AppUtils.setNavSelected(searchBtn, false);
        }

        boolean isLive = selectedSection == SECTION_LIVE;
        setSelectedIfPresent(liveBtn, isLive);
        setSelectedIfPresent(moviesBtn, selectedSection == SECTION_MOVIES);
        setSelectedIfPresent(showsBtn, selectedSection == SECTION_SHOWS);
        if (sportsBtn != null) {
            AppUtils.setNavSelected(sportsBtn, selectedSection == SECTION_SPORTS);
        }
        if (recordingsBtn != null) {
            AppUtils.setNavSelected(recordingsBtn, false);
        }
        setSelectedIfPresent(settingsBtn, false);

        applyTextColor(railSearch, false);
        applyTextColor(railLive, selectedSection == SECTION_LIVE);
        applyTextColor(railMovies, selectedSection == SECTION_MOVIES);
        applyTextColor(railShows, selectedSection == SECTION_SHOWS);
        applyTextColor(railSports, selectedSection == SECTION_SPORTS);
        applyTextColor(railRecordings, false);
        applyTextColor(railSettings, false);
    }

    public final void applyTextColor(View v, boolean selected) {
        if (!(v instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) v;
        int color;
        // Colour priority: a focused tile is white, a selected one takes the theme palette colour,
        // and any other tile is muted.
        if (textView.hasFocus()) {
            color = Color.WHITE;
        } else if (selected) {
            color = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(act)];
        } else {
            color = act.getResources().getColor(R.color.text_muted);
        }
        textView.setTextColor(color);
        // Compound drawables get the same colour, so icon and label always match.
        textView.setCompoundDrawableTintList(ColorStateList.valueOf(color));
    }

    public final void hideAll() {
        // Bumps the generation without posting anything.
        navGeneration++;
        drawer.setVisibility(View.GONE);
        rail.setVisibility(View.GONE);
        View pane = findCategoryPane();
        if (pane != null) {
            pane.setVisibility(View.GONE);
        }
        // A zero margin lets the content fill the full width while the shell is hidden.
        setContentMargin(0);
        refreshSelection();
    }

    public final View findCategoryPane() {
        // The movie pane is checked first; a layout with neither pane returns null.
        View pane = act.findViewById(R.id.movie_category_pane);
        if (pane == null) {
            pane = act.findViewById(R.id.series_category_pane);
        }
        return pane;
    }

    public final void setContentMargin(int marginStartDp) {
        // contentRoot's layout params must be MarginLayoutParams, or this cast throws. Dp are
        // converted to pixels by density: 72 dp at density 2.0 gives 144 px.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentRoot.getLayoutParams();
        float density = act.getResources().getDisplayMetrics().density;
        lp.setMarginStart(Math.round(marginStartDp * density));
        contentRoot.setLayoutParams(lp);
    }

    public final void showDrawer() {
        final int gen = ++navGeneration;
        rail.setVisibility(View.GONE);
        drawer.setVisibility(View.VISIBLE);

        View pane = findCategoryPane();
        if (pane != null) {
            pane.setVisibility(View.GONE);
        }

        // The drawer takes 112 dp, and the category pane is hidden while it is open.
        setContentMargin(72 + 40);
        View focusTarget;
        // The current section's button gets focus. For any section other than 1 to 3, sportsBtn
        // must exist, since focusTarget is dereferenced.
        if (selectedSection == SECTION_LIVE) {
            focusTarget = liveBtn;
        } else if (selectedSection == SECTION_MOVIES) {
            focusTarget = moviesBtn;
        } else if (selectedSection == SECTION_SHOWS) {
            focusTarget = showsBtn;
        } else {
            focusTarget = sportsBtn;
        }

        focusTarget.requestFocus();
        focusTarget.post(new ActionRunnable(this, gen, focusTarget, (byte) 3));
        refreshSelection();
    }

    public final void navigateTo(int section) {
        // Choosing the current section only returns the shell to rail mode.
        if (section == selectedSection) {
            showRail();
            return;
        }

        Class<?> targetActivity;
        if (section == SECTION_LIVE) {
            targetActivity = BrowserActivity.class;
        } else if (section == SECTION_MOVIES) {
            targetActivity = MovieActivity.class;
        } else if (section == SECTION_SHOWS) {
            targetActivity = SeriesActivity.class;
        } else {
            targetActivity = SportsCenterActivity.class;
        }

        Intent intent = new Intent(act, targetActivity);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
        // removes activities above it instead of stacking a duplicate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(intent);
        // The current activity is finished only when moving to the live browser from a different
        // activity; other targets leave it on the back stack.
        if (targetActivity == BrowserActivity.class && !(act instanceof BrowserActivity)) {
            act.finish();
        }
    }

    public final boolean isDrawerVisible() {
        return drawer.getVisibility() == View.VISIBLE;
    }

    public final boolean handleBack() {
        // The shell counts as active if the drawer is visible or focus is inside the drawer or
        // rail. Otherwise false is returned so the caller handles BACK itself.
        boolean inShell = isDrawerVisible()
                || (drawer != null && drawer.hasFocus())
                || (rail != null && rail.hasFocus());
        if (!inShell) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Example: a press at 10000 ms stores the time; one at 11500 ms (1500 < 2500) exits, while
        // one at 13000 ms shows the hint again and restarts the window.
        if (now - lastBackPressTime < BACK_EXIT_WINDOW_MS) {
            // finishAffinity finishes this activity and those below it in the task that share its
            // affinity.
            act.finishAffinity();
        } else {
            lastBackPressTime = now;
            HudToast.showCategoryHud(act, "Press BACK again to exit");
        }
        return true;
    }

    /**
     * Repeats the constructor's tile backgrounds and accent colouring, then reapplies the
     * selection colours.
     */
    public final void refreshRailColors() {
        Preconditions.checkNotNull(rail);
        Preconditions.checkNotNull(drawer);

        View[] railTiles = {railSearch, railLive, railMovies, railShows, railSports, railRecordings, railSettings};
        for (View v : railTiles) {
            if (v != null) {
                v.setBackground(ThemeDrawables.createTileDrawable(act));
            }
        }

        applyBrandColor();
        refreshSelection();
    }

    public final void applyBrandColor() {
        // Same palette lookup as the selected-tile colour in applyTextColor.
        int brandColor = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(act)];

        View railAccent = act.findViewById(R.id.rail_brand_accent_plus);
        // Accent views are optional and coloured only when they are TextViews.
        if (railAccent instanceof TextView) {
            ((TextView) railAccent).setTextColor(brandColor);
        }

        View drawerAccent = act.findViewById(R.id.drawer_brand_accent_plus);
        if (drawerAccent instanceof TextView) {
            ((TextView) drawerAccent).setTextColor(brandColor);
        }
    }
}
