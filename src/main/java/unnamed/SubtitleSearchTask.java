/*
 * Searches a subtitle API for one title and posts the outcome to SubtitleUtils.MAIN_HANDLER as a
 * UiTask wrapping the callback. Queries run in a fixed order, each only while no non-empty list
 * has been found: TMDB id, IMDb id, title with type and season filters, title as TV without
 * episode filters, title without type, and title with years removed. The result list, or an empty
 * list, is posted with one mode byte and any Throwable with another.
 */
package unnamed;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SubtitleSearchTask implements Runnable {
    public final String title;
    public final boolean isTv;
    /**
     * These are the default season and episode; an SxxEyy tag in the title overrides both.
     */
    public final int season;
    public final int episode;
    public final String language;
    public final String tmdbId;
    public final String imdbId;
    public final SubtitleSearchHolder callback;

    public SubtitleSearchTask(String title, boolean isTv, int season, int episode, String language, String tmdbId, String imdbId, SubtitleSearchHolder callback) {
        this.title = title;
        this.isTv = isTv;
        this.season = season;
        this.episode = episode;
        this.language = language;
        this.tmdbId = tmdbId;
        this.imdbId = imdbId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String language = this.language;
        String title = this.title;
        try {
            String cleanTitle = SubtitleUtils.cleanTitle(title);
            String type = this.isTv ? "tv" : "movie";
            int season = this.season;
            // Matches tags such as S02E05 or s1e103 in any case as a whole word; for example,
            // "Show S02E05 720p" gives season 2, episode 5 and forces type tv.
            Matcher matcher = Pattern.compile("(?i)\\bS(\\d{1,2})E(\\d{1,3})\\b").matcher(title);
            int episode = this.episode;
            if (matcher.find()) {
                try {
                    season = Integer.parseInt(matcher.group(1));
                    episode = Integer.parseInt(matcher.group(2));
                } catch (Exception unused) {
                }
                type = "tv";
                // The tag is cut out and the rest is cleaned again, so the example searches with
                // the cleaned form of "Show  720p". When the first cleaning returned null, the
                // title stays null here and later falls back to the raw trimmed title, tag
                // included.
                if (cleanTitle != null) {
                    cleanTitle = SubtitleUtils.cleanTitle((title.substring(0, matcher.start()) + title.substring(matcher.end())).trim());
                }
            }
            // Ensures cleanTitle is non-null from here on, which the title queries rely on when
            // they call isEmpty.
            if (cleanTitle == null || cleanTitle.isEmpty()) {
                cleanTitle = title.trim();
            }
            // An empty language, or ALL in any case, yields null, which leaves the languages
            // parameter out. Other codes are upper-cased with Locale.US so the casing does not
            // depend on the device locale.
            String languages = (language.isEmpty() || "ALL".equalsIgnoreCase(language)) ? null : language.toUpperCase(Locale.US);
            // Keeps only the digits of the TMDB id, so it needs no URL encoding, and an id with no
            // digits skips the first query.
            String tmdbDigits = this.tmdbId != null ? this.tmdbId.replaceAll("\\D+", "").trim() : "";
            List results = null;
            // Try TMDB id, then IMDb id, then several title searches until something is found
            if (!tmdbDigits.isEmpty()) {
                // This query and the IMDb query each have their own catch, so a failure is logged
                // and the search moves on to the next query.
                try {
                    StringBuilder sb = new StringBuilder("https://api.subdl.com/api/v1/subtitles");
                    sb.append("?api_key=").append(URLEncoder.encode("YOUR_SUBDL_API_KEY", "UTF-8"));
                    sb.append("&tmdb_id=").append(tmdbDigits);
                    sb.append("&type=").append(type);
                    if (languages != null) sb.append("&languages=").append(URLEncoder.encode(languages, "UTF-8"));
                    sb.append("&subs_per_page=30");
                    // Season and episode filters are added only for TV with a positive season, and
                    // the episode filter only when the episode is also positive.
                    if ("tv".equalsIgnoreCase(type) && season > 0) {
                        sb.append("&season_number=").append(season);
                        if (episode > 0) sb.append("&episode_number=").append(episode);
                    }
                    Log.d("SubtitleManager", "SubDL Search via TMDB ID: " + SubtitleUtils.redactApiKey(sb));
                    results = SubtitleUtils.parseSubtitleList(sb.toString());
                } catch (Exception e) {
                    Log.w("SubtitleManager", "SubDL TMDB query failed: " + e.getMessage());
                }
            }
            // Unlike the TMDB digits, the IMDb id is kept whole apart from trimming and is
            // URL-encoded.
            String imdb = this.imdbId != null ? this.imdbId.trim() : "";

            if (results == null || results.isEmpty()) {
                if (!imdb.isEmpty()) {
                    try {
                        StringBuilder sb2 = new StringBuilder("https://api.subdl.com/api/v1/subtitles");
                        sb2.append("?api_key=").append(URLEncoder.encode("YOUR_SUBDL_API_KEY", "UTF-8"));
                        sb2.append("&imdb_id=").append(URLEncoder.encode(imdb, "UTF-8"));
                        sb2.append("&type=").append(type);
                        if (languages != null) sb2.append("&languages=").append(URLEncoder.encode(languages, "UTF-8"));
                        sb2.append("&subs_per_page=30");
                        if ("tv".equalsIgnoreCase(type) && season > 0) {
                            sb2.append("&season_number=").append(season);
                            if (episode > 0) sb2.append("&episode_number=").append(episode);
                        }
                        Log.d("SubtitleManager", "SubDL Search via IMDb ID: " + SubtitleUtils.redactApiKey(sb2));
                        results = SubtitleUtils.parseSubtitleList(sb2.toString());
                    } catch (Exception e2) {
                        Log.w("SubtitleManager", "SubDL IMDb query failed: " + e2.getMessage());
                    }
                }
            }

            if (results == null || results.isEmpty()) {
                // The title queries have no catch of their own: an exception here ends the search
                // and is posted as an error instead of trying the later fallbacks.
                if (!cleanTitle.isEmpty()) {
                    StringBuilder sbB = new StringBuilder("https://api.subdl.com/api/v1/subtitles");
                    sbB.append("?api_key=").append(URLEncoder.encode("YOUR_SUBDL_API_KEY", "UTF-8"));
                    sbB.append("&film_name=").append(URLEncoder.encode(cleanTitle, "UTF-8"));
                    sbB.append("&type=").append(type);
                    if (languages != null) sbB.append("&languages=").append(URLEncoder.encode(languages, "UTF-8"));
                    sbB.append("&subs_per_page=30");
                    if ("tv".equalsIgnoreCase(type) && season > 0) {
                        sbB.append("&season_number=").append(season);
                        if (episode > 0) sbB.append("&episode_number=").append(episode);
                    }
                    Log.d("SubtitleManager", "SubDL Search via Title: " + SubtitleUtils.redactApiKey(sbB));
                    results = SubtitleUtils.parseSubtitleList(sbB.toString());
                }
            }

            if (results == null || results.isEmpty()) {
                // Repeats the title search as TV without season or episode filters; it runs only
                // when an episode number was set.
                if ("tv".equalsIgnoreCase(type) && episode > 0 && !cleanTitle.isEmpty()) {
                    StringBuilder sbC = new StringBuilder("https://api.subdl.com/api/v1/subtitles");
                    sbC.append("?api_key=").append(URLEncoder.encode("YOUR_SUBDL_API_KEY", "UTF-8"));
                    sbC.append("&film_name=").append(URLEncoder.encode(cleanTitle, "UTF-8"));
                    sbC.append("&type=tv");
                    if (languages != null) sbC.append("&languages=").append(URLEncoder.encode(languages, "UTF-8"));
                    sbC.append("&subs_per_page=30");
                    Log.d("SubtitleManager", "SubDL Fallback TV Search: " + SubtitleUtils.redactApiKey(sbC));
                    results = SubtitleUtils.parseSubtitleList(sbC.toString());
                }
            }

            if (results == null || results.isEmpty()) {
                // Same title search with no type parameter at all.
                if (!cleanTitle.isEmpty()) {
                    StringBuilder sbD = new StringBuilder("https://api.subdl.com/api/v1/subtitles");
                    sbD.append("?api_key=").append(URLEncoder.encode("YOUR_SUBDL_API_KEY", "UTF-8"));
                    sbD.append("&film_name=").append(URLEncoder.encode(cleanTitle, "UTF-8"));
                    if (languages != null) sbD.append("&languages=").append(URLEncoder.encode(languages, "UTF-8"));
                    sbD.append("&subs_per_page=30");
                    Log.d("SubtitleManager", "SubDL Fallback without type: " + SubtitleUtils.redactApiKey(sbD));
                    results = SubtitleUtils.parseSubtitleList(sbD.toString());
                }
            }

            if (results == null || results.isEmpty()) {
                if (!cleanTitle.isEmpty()) {
                    // Removes whole-word years from 1900 to 2099 and collapses leftover runs of
                    // spaces; for example, "Heat 1995" becomes "Heat".
                    String titleWithoutYear = cleanTitle.replaceAll("(?i)\\b(19|20)\\d{2}\\b", "").replaceAll("\\s{2,}", " ").trim();
                    // Skipped when nothing changed or when only a year was left, such as a title
                    // that was just "1995", which would become empty.
                    if (!titleWithoutYear.isEmpty() && !titleWithoutYear.equalsIgnoreCase(cleanTitle)) {
                        StringBuilder sbE = new StringBuilder("https://api.subdl.com/api/v1/subtitles");
                        sbE.append("?api_key=").append(URLEncoder.encode("YOUR_SUBDL_API_KEY", "UTF-8"));
                        sbE.append("&film_name=").append(URLEncoder.encode(titleWithoutYear, "UTF-8"));
                        if (languages != null) sbE.append("&languages=").append(URLEncoder.encode(languages, "UTF-8"));
                        sbE.append("&subs_per_page=30");
                        Log.d("SubtitleManager", "SubDL Fallback stripped year: " + SubtitleUtils.redactApiKey(sbE));
                        results = SubtitleUtils.parseSubtitleList(sbE.toString());
                    }
                }
            }

            // A null result becomes an empty list, so the posted task always carries a list rather
            // than null.
            List resultList = results == null ? new ArrayList() : results;
            UiTask uiTask = new UiTask(this.callback, resultList, (byte) 16);
            SubtitleUtils.MAIN_HANDLER.post(uiTask);
        } catch (Throwable th) {
            Log.e("SubtitleManager", "Search error", th);
            UiTask uiTask2 = new UiTask(this.callback, th, (byte) 17);
            SubtitleUtils.MAIN_HANDLER.post(uiTask2);
        }
    }
}
