/*
 * Shows a sports screen with a fixed list of league labels on one side and the fixtures of the
 * chosen league on the other, then tunes a chosen fixture to a live channel. filterFixtures maps
 * the chosen label to a league code and copies matching entries from allFixtures into
 * visibleFixtures before it refreshes the fixture adapter and status line. tuneFixture first loads
 * the cached live catalog into categoryNamesById and channels, then matches channels by id, by
 * league category and by name, and passes the pick to playStream, which builds the stream URL and
 * starts PlayerActivity. The league codes from classifyLeague, filterFixtures and each fixture's
 * sport field have to agree for fixtures and channels to line up.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import unnamed.CatalogStreamUtils;
import unnamed.ChannelEntry;
import unnamed.DialogChoiceListener;
import unnamed.UiHelpers;
import unnamed.DialogUtils;
import unnamed.HudToast;
import unnamed.ListRowAdapter;
import unnamed.LiveChannelManager;
import unnamed.MatchupItem;
import unnamed.PosterImageLoader;
import unnamed.PosterListAdapter;
import unnamed.Preconditions;
import unnamed.RunnableDispatcher;
import unnamed.ShellNavigator;
import unnamed.SportsCenterFocusListener;
import unnamed.SportsItemClickListener;
import unnamed.SportsKeyListener;
import unnamed.SportsSelectionListener;
import unnamed.ThemeDrawables;
import unnamed.AppExecutors;

public final class SportsCenterActivity extends Activity {
    /**
     * Index 0 is "All Sports", the entry that filterFixtures treats as showing every fixture.
     */
    public static final int INITIAL_SELECTION = 0;
    public View categoryPane;
    public PosterImageLoader stateCard;
    public ShellNavigator stateOverlay;
    public ListView categoryList;
    public ListView fixtureList;
    public TextView statusText;
    public ListRowAdapter categoryAdapter;
    public PosterListAdapter fixtureAdapter;
    /**
     * Order matters: index 0 means all leagues, and filterFixtures finds the league code by
     * searching the label text, so renaming a label can break its mapping.
     */
    public final ArrayList<String> categoryNames = new ArrayList<>();
    public final ArrayList<MatchupItem> allFixtures = new ArrayList<>();
    /**
     * Subset of allFixtures for the selected league; rebuilt on each filterFixtures call.
     */
    public final ArrayList<MatchupItem> visibleFixtures = new ArrayList<>();
    /**
     * Stays null when no saved provision exists or reading it fails; playStream then cannot build
     * a URL from it.
     */
    public JSONObject provision;
    /**
     * Maps category_id to category_name from the live catalog; tuneFixture passes these names to
     * classifyLeague.
     */
    public final HashMap<String, String> categoryNamesById = new HashMap<>();
    /**
     * Channels read from the live catalog in file order; entries without a stream_id are never
     * added.
     */
    public final ArrayList<ChannelEntry> channels = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports);

        categoryPane = findViewById(R.id.sports_category_pane);
        categoryList = (ListView) findViewById(R.id.sports_category_list);
        fixtureList = (ListView) findViewById(R.id.sports_fixture_list);
        statusText = (TextView) findViewById(R.id.sports_status);
        stateCard = new PosterImageLoader(findViewById(R.id.state_card_container));

        
        stateOverlay = new ShellNavigator(this, R.id.sports_content, categoryList, 4);

        try {
            SharedPreferences prefs = getSharedPreferences("session", MODE_PRIVATE);
            // The stored string is only tested for being non-empty; the object kept is the one
            // returned by DialogUtils.getActivePlaylist.
            String provisionStr = prefs.getString("provision", "");
            if (!provisionStr.isEmpty()) {
                provision = DialogUtils.getActivePlaylist(this);
            }
        } catch (Exception ignored) {}

        // The emoji prefixes do not affect filtering, because filterFixtures searches for words
        // inside these labels.
        categoryNames.clear();
        categoryNames.add("All Sports");
        categoryNames.add("⚽ Soccer");
        categoryNames.add("🏈 NFL Football");
        categoryNames.add("🎓 College Football");
        categoryNames.add("🏀 NBA Basketball");
        categoryNames.add("🎓 College Basketball");
        categoryNames.add("🏒 NHL Hockey");
        categoryNames.add("⚾ Baseball / MLB");
        categoryNames.add("🥊 Combat / PPV");
        categoryNames.add("🏎️ Motorsport / F1");

        // The adapter starts with an empty list and is then filled from categoryNames, so later
        // edits to categoryNames do not reach it.
        categoryAdapter = new ListRowAdapter(this, R.layout.list_item, new ArrayList());
        categoryAdapter.addAll(categoryNames);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setItemChecked(INITIAL_SELECTION, true);

        fixtureList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        fixtureAdapter = new PosterListAdapter(this, (byte) 1);
        fixtureList.setAdapter(fixtureAdapter);
        // The byte argument tells the shared listener classes which list and which role an
        // instance serves.
        fixtureList.setOnItemSelectedListener(new SportsSelectionListener(this, (byte) 0));
        categoryList.setOnFocusChangeListener(new SportsCenterFocusListener(this, (byte) 0));
        fixtureList.setOnFocusChangeListener(new SportsCenterFocusListener(this, (byte) 1));
        categoryList.setOnKeyListener(new SportsKeyListener(this, (byte) 0));
        categoryList.setOnItemClickListener(new SportsItemClickListener(this, (byte) 0));
        categoryList.setOnItemSelectedListener(new SportsSelectionListener(this, (byte) 1));
        fixtureList.setOnKeyListener(new SportsKeyListener(this, (byte) 1));
        fixtureList.setOnItemClickListener(new SportsItemClickListener(this, (byte) 1));
        TextView catLabel = (TextView) findViewById(R.id.sports_category_label);
        if (catLabel != null) {
            catLabel.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        }

        // Submitted last, after every view, adapter and listener has been set up.
        ExecutorService executor = (ExecutorService) AppExecutors.getInstance().executor;
        executor.execute(new RunnableDispatcher(this, (byte) 24));
    }

    // Maps a live category name to a league code; null for non-sports or unknown groups.
    public static String classifyLeague(String group) {
        if (group == null) return null;
        // Lowercasing with Locale.ROOT keeps the matches independent of the device language;
        // without it, a Turkish locale lowercases "I" to a dotless i.
        String g = group.toLowerCase(Locale.ROOT);
        // Excluded words are checked before any sport word, so "Soccer Movies" returns null
        // because it contains "movie".
        if (g.contains("18+") || g.contains("nutflix") || g.contains("xxx") ||
            g.contains("vod") || g.contains("movie") || g.contains("kid") ||
            g.contains("series") || g.contains("documentary") || g.contains("entertainment") ||
            g.contains("religion") || g.contains("news") || g.contains("local") ||
            g.contains("music") || g.contains("radio") || g.contains("sirius") ||
            g.contains("cinemania") || g.contains("shows") || g.contains("comedy") ||
            g.contains("drama") || g.contains("action") || g.contains("cartoon") ||
            g.contains("reality") || g.contains("cooking") || g.contains("crime") ||
            g.contains("tubi") || g.contains("pluto") || g.contains("xumo") ||
            g.contains("stirr") || g.contains("samsung") || g.contains("relaxation") ||
            g.contains("signature") || g.contains("cineplay") ||
            g.contains("sky store") || g.contains("sky mix") || g.contains("oneplay") ||
            g.contains("netflix") || g.contains("hbomax") || g.contains("hulu") ||
            g.contains("disney+ series") || g.contains("apple tv+ series") ||
            g.contains("paramount+ original") || g.contains("peacock original") ||
            g.contains("movistar+") || g.contains("estrenos")) {
            return null;
        }
        // Tests run in this order and the first hit wins; for example, "USA | College Basketball"
        // passes the exclusion and the soccer, CFB and NFL tests and returns "CBB" before the
        // broader "basketball" test for NBA is reached.
        if (g.contains("soccer") || g.contains("premier league") || g.contains("epl") || g.contains("mls") ||
            g.contains("nwsl") || g.contains("serie a") || g.contains("la liga") || g.contains("laliga") ||
            g.contains("bundesliga") || g.contains("ligue1") || g.contains("spfl") || g.contains("champions league") ||
            g.contains("europa") || g.contains("fa cup") || g.contains("national league") || g.contains("ifollow") ||
            g.contains("copa") || g.contains("pre season football") || g.contains("loi") || g.contains("nifl") ||
            g.contains("friendly matches") || g.contains("coupang play") || g.contains("monomax") ||
            g.contains("vix premium") || g.contains("premier sports") || g.contains("caf afcon")) return "Soccer";
        // Checked before the NFL test, so college football groups get their own code.
        if (g.contains("ncaaf") || g.contains("college football") || g.contains("flo football")) return "CFB";
        if (g.contains("nfl") || g.contains("american football")) return "NFL";
        if (g.contains("ncaa basketball") || g.contains("ncaa men") || g.contains("ncaa women") ||
            g.contains("college basketball") || g.contains("ncaab")) return "CBB";
        // "basketball" catches any basketball group that the CBB test above did not claim.
        if (g.contains("nba") || g.contains("wnba") || g.contains("basketball") ||
            g.contains("euroleague") || g.contains("fiba")) return "NBA";
        if (g.contains("pay-per view") || g.contains("fight club") || g.contains("trillertv") ||
            g.contains("wrestling") || g.contains("combat") || g.contains("ufc") || g.contains("boxing")) return "Combat";
        if (g.contains("apple tv f1") || g.contains("f1 tv") || g.contains("formula 1") ||
            g.contains("dirtvision") || g.contains("flo racing") || g.contains("24/7 motor")) return "F1";
        if (g.contains("mlb") || g.contains("milb") || g.contains("baseball")) return "MLB";
        if (g.contains("nhl") || g.contains("ahl") || g.contains("ohl") || g.contains("qmjhl") ||
            g.contains("whl") || g.contains("hockey")) return "NHL";
        // Groups that reach this line, and null names for unknown category ids, leave the channel
        // out of tuneFixture's league list.
        return null;
    }

    // Reads categories and channels from the cached live catalog, once per activity.
    public final void loadLiveCatalog() {
        // Skips the read only once both collections hold data.
        if (!channels.isEmpty() && !categoryNamesById.isEmpty()) return;
        // Tries the catalog file for the current playlist first and falls back to the shared file;
        // a file under 64 bytes counts as absent.
        File catalogFile = new File(getFilesDir(), "live-catalog-" + DialogUtils.currentPlaylistKey(this) + ".json");
        if (!catalogFile.isFile() || catalogFile.length() < 64) {
            catalogFile = new File(getFilesDir(), "live-catalog.json");
        }
        if (!catalogFile.isFile() || catalogFile.length() < 64) return;
        // Resources close in reverse order when the block ends; JsonReader reads the file as a
        // stream through a 64 KiB buffer rather than loading it whole.
        try (FileInputStream is = new FileInputStream(catalogFile);
             InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(isr, 65536);
             android.util.JsonReader jr = new android.util.JsonReader(br)) {
            // The top level must be an object; keys other than categories, channels and streams,
            // and any of those whose value is not an array, are skipped.
            jr.beginObject();
            while (jr.hasNext()) {
                String name = jr.nextName();
                if ("categories".equals(name)) {
                    if (jr.peek() == android.util.JsonToken.BEGIN_ARRAY) {
                        jr.beginArray();
                        while (jr.hasNext()) {
                            jr.beginObject();
                            String cid = "";
                            String cname = "Group";
                            while (jr.hasNext()) {
                                String key = jr.nextName();
                                if ("category_id".equals(key)) cid = CatalogStreamUtils.readStringValue(jr);
                                else if ("category_name".equals(key)) cname = CatalogStreamUtils.readStringValue(jr);
                                else jr.skipValue();
                            }
                            jr.endObject();
                            // Categories with a missing or empty category_id are dropped; a
                            // missing name becomes "Group".
                            if (!cid.isEmpty()) categoryNamesById.put(cid, cname);
                        }
                        jr.endArray();
                    } else jr.skipValue();
                } else if ("channels".equals(name) || "streams".equals(name)) {
                    if (jr.peek() == android.util.JsonToken.BEGIN_ARRAY) {
                        jr.beginArray();
                        // Numbers count only kept channels: with stream_ids "0", "12" and "15" in
                        // that order, "12" gets 1 and "15" gets 2.
                        int idx = 1;
                        while (jr.hasNext()) {
                            // The default "0" marks a missing stream_id; such entries are dropped
                            // below.
                            String sid = "0";
                            String title = "Channel";
                            String catId = "";
                            String logo = "";
                            String type = "";
                            jr.beginObject();
                            while (jr.hasNext()) {
                                String key = jr.nextName();
                                if ("stream_id".equals(key)) sid = CatalogStreamUtils.readStringValue(jr);
                                else if ("name".equals(key)) title = CatalogStreamUtils.readStringValue(jr);
                                else if ("category_id".equals(key)) catId = CatalogStreamUtils.readStringValue(jr);
                                else if ("stream_icon".equals(key)) logo = CatalogStreamUtils.readStringValue(jr);
                                else if ("epg_channel_id".equals(key)) type = CatalogStreamUtils.readStringValue(jr);
                                else jr.skipValue();
                            }
                            jr.endObject();
                            if (!"0".equals(sid)) {
                                channels.add(new ChannelEntry(sid, title, catId, logo, type, idx++));
                            }
                        }
                        jr.endArray();
                    } else jr.skipValue();
                } else jr.skipValue();
            }
            jr.endObject();
        } catch (Exception e) {
            // On a parse error, any entries added before the failure stay in the collections, and
            // the guard at the top then skips later loads if both collections hold data.
            Log.e("SportsCenterActivity", "Failed to load live catalog", e);
        }
    }

    public final void filterFixtures(int categoryIndex) {
        // An index outside the label list leaves the lists, status line and card unchanged.
        if (categoryIndex < 0 || categoryIndex >= categoryNames.size()) return;
        String selectedCategory = categoryNames.get(categoryIndex);
        visibleFixtures.clear();
        if (categoryIndex == 0) {
            visibleFixtures.addAll(allFixtures);
        } else {
            // The codes set here must equal those from classifyLeague and MatchupItem.sport
            // (compared ignoring case). If no label word matches, league stays "" and only
            // fixtures with an empty league are shown.
            String league = "";
            // Example: index 4, "🏀 NBA Basketball", passes the Soccer, College Football, NFL and
            // College Basketball tests and sets league to "NBA".
            if (selectedCategory.contains("Soccer")) league = "Soccer";
            else if (selectedCategory.contains("College Football")) league = "CFB";
            else if (selectedCategory.contains("NFL")) league = "NFL";
            else if (selectedCategory.contains("College Basketball")) league = "CBB";
            else if (selectedCategory.contains("NBA")) league = "NBA";
            else if (selectedCategory.contains("Combat") || selectedCategory.contains("PPV")) league = "Combat";
            else if (selectedCategory.contains("Motorsport") || selectedCategory.contains("F1")) league = "F1";
            else if (selectedCategory.contains("Baseball") || selectedCategory.contains("MLB")) league = "MLB";
            else if (selectedCategory.contains("Hockey") || selectedCategory.contains("NHL")) league = "NHL";
            for (MatchupItem fixture : allFixtures) {
                if (fixture.sport.equalsIgnoreCase(league)) visibleFixtures.add(fixture);
            }
        }
        fixtureAdapter.notifyDataSetChanged();
        // Selection moves to the first row only when there is one; an empty list keeps its prior
        // selection state.
        if (!visibleFixtures.isEmpty()) {
            fixtureList.setSelection(0);
            fixtureList.setItemChecked(0, true);
        }
        int liveCount = 0;
        for (MatchupItem fixture : visibleFixtures) {
            if (fixture.live) liveCount++;
        }
        // For example, 12 visible fixtures with 3 live gives "12 Fixtures · 3 Live Now".
        statusText.setText(visibleFixtures.size() + " Fixtures \u00b7 " + liveCount + " Live Now");
        if (stateCard != null) {
            if (visibleFixtures.isEmpty()) {
                // An empty result shows the placeholder card, and any non-empty result hides it.
                stateCard.showContent("[ SPORTS CENTER ]", "No Fixtures Scheduled", "Select another league from the left or check back closer to match time.", R.drawable.ic_nav_sports);
            } else {
                stateCard.hideCard();
            }
        }
    }

    // Picks a live channel for the fixture: its own channel id first, then keyword and team-name matches.
    public final void tuneFixture(MatchupItem fixture) {
        // Does nothing after the first load has filled both collections.
        loadLiveCatalog();
        String targetChannelId = fixture.channelId;
        String broadcaster = fixture.broadcaster;
        String matchTitle = fixture.title;
        String league = fixture.sport;

        // An exact match on the fixture's own channel id plays at once and skips every other test.
        if (targetChannelId != null && !targetChannelId.isEmpty()) {
            for (ChannelEntry e : channels) {
                if (e.id.equals(fixture.channelId)) {
                    playStream(e);
                    return;
                }
            }
        }

        // Keeps channels whose category name classifies to the fixture's league code; a league of
        // "All" accepts any channel in a sports category.
        ArrayList<ChannelEntry> leagueStreams = new ArrayList<>();
        for (ChannelEntry e : channels) {
            String g = categoryNamesById.get(e.categoryId);
            String cl = classifyLeague(g);
            if (cl != null && (cl.equalsIgnoreCase(league) || "All".equalsIgnoreCase(league))) {
                leagueStreams.add(e);
            }
        }

        ArrayList<ChannelEntry> matches = new ArrayList<>();
        String[] keywords = fixture.keywords;
        for (String kw : keywords) {
            String lowerKw = kw.toLowerCase(Locale.ROOT).trim();
            // Keywords shorter than 3 characters after trimming are ignored, and each channel is
            // added once even if several keywords match it.
            if (lowerKw.length() >= 3) {
                for (ChannelEntry e : leagueStreams) {
                    if (e.name.toLowerCase(Locale.ROOT).contains(lowerKw)) {
                        if (!matches.contains(e)) matches.add(e);
                    }
                }
            }
        }

        if (matches.isEmpty()) {
            // Splits the title on a separator that has whitespace on both sides, so "Man City v
            // Arsenal" gives "Man City" and "Arsenal"; names shorter than 4 characters are
            // skipped.
            String[] teams = matchTitle.split("\\s+(vs\\.?|v\\.?|-|at|@)\\s+");
            for (String team : teams) {
                String lowerTeam = team.trim().toLowerCase(Locale.ROOT);
                if (lowerTeam.length() >= 4) {
                    for (ChannelEntry e : leagueStreams) {
                        if (e.name.toLowerCase(Locale.ROOT).contains(lowerTeam)) {
                            if (!matches.contains(e)) matches.add(e);
                        }
                    }
                }
            }
        }

        if (matches.isEmpty()) {
            // The broadcaster is named only when the field is non-empty, so an empty one gives
            // just "Tune in at game time".
            HudToast.showCategoryHud(this, "Tune in at game time" + (broadcaster.isEmpty() ? "" : " on " + broadcaster));
            return;
        }

        // A single match plays directly, with no dialog.
        if (matches.size() == 1) {
            playStream(matches.get(0));
            return;
        }

        String[] options = new String[matches.size()];
        for (int i = 0; i < matches.size(); i++) {
            ChannelEntry e = matches.get(i);
            // Adds the channel number as a prefix only when it is positive; number 7 and name
            // "Sports 1" give "7. Sports 1".
            String t = (e.number > 0) ? e.number + ". " : "";
            options[i] = t + e.name;
        }

        UiHelpers.setNegativeButtonAndShow(new AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle("Select Stream: " + matchTitle)
                .setItems(options, new DialogChoiceListener(this, matches, (byte) 14)), "Cancel", null, 0);
    }

    public final void playStream(ChannelEntry channel) {
        try {
            LiveChannelManager manager = LiveChannelManager.instance;
            String url = manager.buildStreamUrl(channel);
            // Falls back to building the URL from the provision only when the manager returns an
            // empty one; with no provision the empty URL is still passed to the player.
            if (url.isEmpty()) {
                if (provision != null) {
                    // Strips every trailing slash from the server URL so the joined path has a
                    // single slash before "live".
                    String base = provision.getString("serverUrl").replaceAll("/+$", "");
                    String fmt = Preconditions.streamSuffix(this);
                    // Username and password are URI-encoded so reserved characters cannot split
                    // the path.
                    url = base + "/live/" + Uri.encode(provision.getString("username"))
                            + "/" + Uri.encode(provision.getString("password"))
                            + "/" + channel.id + fmt;
                }
            }
            
            // Holds the manager's monitor so other code that locks the same instance cannot
            // interleave with this selection.
            synchronized (manager) {
                manager.selectChannelById(null, channel.id);
            }
            
            Intent playIntent = new Intent(this, PlayerActivity.class);
            playIntent.putExtra("streamUrl", url);
            playIntent.putExtra("channelName", channel.name);
            playIntent.putExtra("isLive", true);
            playIntent.putExtra("channelId", channel.id);
            
            startActivity(playIntent);
        } catch (Exception e) {
            HudToast.showCategoryHud(this, "Unable to play stream: " + channel.name);
        }
    }

    @Override
    public final void onBackPressed() {
        // The overlay gets the first chance to handle Back and stops further handling by returning
        // true.
        if (stateOverlay != null && stateOverlay.handleBack()) return;
        if (fixtureList != null && fixtureList.hasFocus()) {
            categoryList.requestFocus();
        } else if (stateOverlay != null) {
            stateOverlay.showDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rail colours, the label colour and both lists are reapplied each time the activity
        // returns to the foreground, using the current focus-colour index.
        if (stateOverlay != null) stateOverlay.refreshRailColors();
        TextView catLabel = (TextView) findViewById(R.id.sports_category_label);
        if (catLabel != null) {
            catLabel.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        }
        if (categoryAdapter != null) categoryAdapter.notifyDataSetChanged();
        if (fixtureAdapter != null) fixtureAdapter.notifyDataSetChanged();
    }
}
