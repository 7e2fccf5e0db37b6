/*
 * Fetches JSON over HTTP and turns each element of its events array into a MatchupItem. Each item
 * holds display strings, a live flag, the first broadcast network, lower-case search keywords and
 * a start time in epoch seconds. fetchUrl returns the body or null, and parseEvents takes that
 * body plus sport and league names that it stamps on every item. Both methods swallow exceptions:
 * fetchUrl yields null, and parseEvents returns the items it built before the failure.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches sports schedule JSON and turns its events into display entries.
 */
public abstract class ScheduleApi {

    /**
     * Static, so a single map is shared by all callers for the life of the process.
     */
    public static final HashMap cache = new HashMap();

    public static String fetchUrl(String urlStr) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Connect and read are each capped at 4 seconds, so a stalled server raises an
            // exception that ends in null.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            conn.setRequestProperty("User-Agent", "TVPlus/1.0 (Android TV)");
            conn.setRequestProperty("Accept", "application/json");
            // Because Accept-Encoding is set by hand, HttpURLConnection will not decompress the
            // body itself. The body is unwrapped below when the server reports gzip.
            conn.setRequestProperty("Accept-Encoding", "gzip");

            int code = conn.getResponseCode();
            // Any status other than 200, such as 204 or 404, returns null without reading a body.
            if (code != HttpURLConnection.HTTP_OK) return null;

            InputStream is = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32768);
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns, and ignores its own
            // exceptions.
            if (conn != null) try { conn.disconnect(); } catch (Exception ign) {}
        }
    }

    /**
     * Returns an empty list when the JSON has no events array. sport and leagueName are copied
     * unchanged into every item.
     */
    public static ArrayList parseEvents(String json, String sport, String leagueName) {
        ArrayList result = new ArrayList();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray events = root.optJSONArray("events");
            if (events == null) return result;

            // The literal Z is matched as plain text, so the UTC zone must be set explicitly for
            // the time to be read as UTC.
            SimpleDateFormat inputFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
            inputFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Uses the device locale and time zone, so event times are shown in local time.
            SimpleDateFormat displayFmt = new SimpleDateFormat("EEE, MMM d · h:mm a", Locale.getDefault());

            for (int i = 0; i < events.length(); i++) {
                // An element that is not an object throws here, which ends the loop and keeps only
                // the events already added.
                JSONObject ev = events.getJSONObject(i);
                
                String name = ev.optString("name", "Matchup");
                String dateStr = ev.optString("date", "");
                Date date = null;
                if (!dateStr.isEmpty()) {
                    try {
                        date = inputFmt.parse(dateStr);
                    } catch (Exception e) {
                        try {
                            // Falls back to a pattern with seconds when the minute-only pattern
                            // fails. If both fail, date stays null, startTs stays 0 and both date
                            // strings stay empty.
                            SimpleDateFormat inputFmt2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                            inputFmt2.setTimeZone(TimeZone.getTimeZone("UTC"));
                            date = inputFmt2.parse(dateStr);
                        } catch (Exception e2) {}
                    }
                }

                String displayDate = "";
                String timeOnly = "";
                long startTs = 0;
                if (date != null) {
                    // Converts milliseconds to seconds, e.g. 90000 ms becomes 90.
                    startTs = date.getTime() / 1000L;
                    timeOnly = displayFmt.format(date);
                    
                    // Today and Tomorrow are judged in the device calendar by comparing both year
                    // and day of year.
                    java.util.Calendar now = java.util.Calendar.getInstance();
                    java.util.Calendar evCal = java.util.Calendar.getInstance();
                    evCal.setTime(date);
                    if (now.get(java.util.Calendar.YEAR) == evCal.get(java.util.Calendar.YEAR) && 
                        now.get(java.util.Calendar.DAY_OF_YEAR) == evCal.get(java.util.Calendar.DAY_OF_YEAR)) {
                        displayDate = "Today";
                    } else {
                        // add() carries across a year boundary, so an event on the first day of a
                        // year, seen on the last day of the one before, still reads Tomorrow.
                        now.add(java.util.Calendar.DAY_OF_YEAR, 1);
                        if (now.get(java.util.Calendar.YEAR) == evCal.get(java.util.Calendar.YEAR) && 
                            now.get(java.util.Calendar.DAY_OF_YEAR) == evCal.get(java.util.Calendar.DAY_OF_YEAR)) {
                            displayDate = "Tomorrow";
                        } else {
                            // Any other day, whether past or more than one day ahead, shows only
                            // the short weekday name.
                            displayDate = new SimpleDateFormat("EEE", Locale.getDefault()).format(date);
                        }
                    }
                    String timeStr = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
                    // Gives strings such as "Today 7:30 PM" or "Sat 7:30 PM".
                    displayDate = displayDate + " " + timeStr;
                }

                JSONObject status = ev.optJSONObject("status");
                // A missing status or type leaves state as pre and detail empty, so the event is
                // shown as not yet started.
                String state = "pre";
                String detail = "";
                if (status != null) {
                    JSONObject type = status.optJSONObject("type");
                    if (type != null) {
                        state = type.optString("state", "pre");
                        detail = type.optString("detail", "");
                    }
                }

                // Lower-case keywords from the broadcast network and the team names
                ArrayList keywords = new ArrayList();
                String broadcastStr = "";
                String score = "";

                JSONArray comps = ev.optJSONArray("competitions");
                if (comps != null && comps.length() > 0) {
                    JSONObject comp = comps.getJSONObject(0);
                    
                    // First broadcast network name
                    JSONArray broadcasts = comp.optJSONArray("broadcasts");
                    if (broadcasts != null && broadcasts.length() > 0) {
                        JSONObject b0 = broadcasts.getJSONObject(0);
                        JSONArray names = b0.optJSONArray("names");
                        if (names != null && names.length() > 0) {
                            broadcastStr = names.optString(0, "");
                            keywords.add(broadcastStr.toLowerCase(Locale.ROOT));
                        }
                    }

                    // Home and away teams, score and name keywords
                    JSONArray compArray = comp.optJSONArray("competitors");
                    if (compArray != null && compArray.length() >= 2) {
                        JSONObject c0 = compArray.getJSONObject(0);
                        JSONObject c1 = compArray.getJSONObject(1);
                        // If c0 is marked neither home nor away, home and away both resolve to c1.
                        JSONObject home = "home".equalsIgnoreCase(c0.optString("homeAway")) ? c0 : c1;
                        JSONObject away = "away".equalsIgnoreCase(c0.optString("homeAway")) ? c0 : c1;

                        JSONObject homeTeam = home.optJSONObject("team");
                        JSONObject awayTeam = away.optJSONObject("team");

                        String homeName = "", homeAbbr = "";
                        String awayName = "", awayAbbr = "";

                        if (homeTeam != null) {
                            homeName = homeTeam.optString("displayName", "");
                            homeAbbr = homeTeam.optString("abbreviation", "");
                        }
                        if (awayTeam != null) {
                            awayName = awayTeam.optString("displayName", "");
                            awayAbbr = awayTeam.optString("abbreviation", "");
                        }

                        String homeScore = home.optString("score", "");
                        String awayScore = away.optString("score", "");
                        // Both scores must be present. A 0-0 score is hidden unless the game is
                        // live or finished, so it is not shown before kickoff. The away score comes first,
                        // e.g. "3 - 1".
                        if (!homeScore.isEmpty() && !awayScore.isEmpty() && (!"0".equals(homeScore) || !"0".equals(awayScore) || "in".equalsIgnoreCase(state) || "post".equalsIgnoreCase(state))) {
                            score = awayScore + " - " + homeScore;
                        }

                        if (!homeName.isEmpty()) {
                            keywords.add(homeName.toLowerCase(Locale.ROOT));
                            // Words longer than two characters are also added. For example, "LA
                            // Galaxy" adds "la galaxy" and "galaxy" but not "la".
                            for (String part : homeName.split("\\s+")) {
                                if (part.length() > 2) keywords.add(part.toLowerCase(Locale.ROOT));
                            }
                        }
                        if (!awayName.isEmpty()) {
                            keywords.add(awayName.toLowerCase(Locale.ROOT));
                            for (String part : awayName.split("\\s+")) {
                                if (part.length() > 2) keywords.add(part.toLowerCase(Locale.ROOT));
                            }
                        }
                        if (!homeAbbr.isEmpty()) keywords.add(homeAbbr.toLowerCase(Locale.ROOT));
                        if (!awayAbbr.isEmpty()) keywords.add(awayAbbr.toLowerCase(Locale.ROOT));
                    }
                }

                boolean isLive = "in".equalsIgnoreCase(state);
                // A live game gives "● LIVE NOW", followed by the detail when there is one. A
                // finished game gives FINAL, with the detail in parentheses unless it reads just
                // final. Any other state shows the clock mark with displayDate, or with detail
                // when no date was parsed.
                String gameStatus = isLive ? "● LIVE NOW" + (!detail.isEmpty() ? " · " + detail : "") :
                                    ("post".equalsIgnoreCase(state) ? "FINAL" + (!detail.isEmpty() && !detail.equalsIgnoreCase("final") ? " (" + detail + ")" : "") : 
                                     "⏰ " + (!displayDate.isEmpty() ? displayDate : detail));

                // Meta line: date, broadcast network and status detail
                StringBuilder meta = new StringBuilder();
                // The " · Broadcast: " label is added only after a date, so without a date the
                // network name appears alone.
                if (!timeOnly.isEmpty()) meta.append(timeOnly);
                if (!broadcastStr.isEmpty()) {
                    if (meta.length() > 0) meta.append("  ·  Broadcast: ");
                    meta.append(broadcastStr);
                }
                // Detail is appended for any state except pre, unless it reads just final.
                if (!detail.isEmpty() && !"pre".equalsIgnoreCase(state) && !detail.equalsIgnoreCase("final")) {
                    if (meta.length() > 0) meta.append("  ·  ");
                    meta.append(detail);
                }

                MatchupItem matchup = new MatchupItem(
                    sport,
                    leagueName,
                    name,
                    gameStatus,
                    meta.toString(),
                    score,
                    isLive,
                    broadcastStr,
                    (String[]) keywords.toArray(new String[0]),
                    null,
                    startTs
                );
                result.add(matchup);
            }
        } catch (Exception e) {}
        return result;
    }

}
