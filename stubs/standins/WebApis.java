// Stand-in for the web APIs the app calls at fixed https hosts, told apart by the Host header:
// the movie database (api.themoviedb.org: person / movie / tv / multi search, details,
// recommendations, similar, videos, find; images at image.tmdb.org), the encyclopedia's page images
// (en.wikipedia.org/w/api.php, thumbnails at upload.wikimedia.org), the sports scoreboards
// (site.api.espn.com) and the subtitle service (api.subdl.com search, dl.subdl.com zip files).
// Data: stubs/data/tmdb.json, espn.json, subdl.json; images are PNGs made in code.
package standins;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the app's https calls from the JSON data and from code, choosing the service by Host
 * header and path, and not from any real catalogue, so a title, score or subtitle that is missing
 * from the data does not exist here. Unknown routes get a 404.
 */
public final class WebApis {

	private static final Pattern TMDB_PATH = Pattern.compile("/3/(movie|tv)/(\\d+)(/recommendations|/similar|/videos)?");
	private static final Pattern ESPN_PATH = Pattern.compile("/apis/site/v2/sports/([a-z-]+/[a-z0-9.-]+)/scoreboard");
	private static final Pattern SIZE = Pattern.compile("/w(\\d+)/|/(\\d+)px-");
	private final JSONObject tmdb;
	private final JSONObject espn;
	private final JSONObject subdl;

	WebApis(JSONObject tmdb, JSONObject espn, JSONObject subdl) {
		this.tmdb = tmdb;
		this.espn = espn;
		this.subdl = subdl;
	}

	void handle(HttpExchange ex) throws Exception {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = StandIns.query(ex);
		// No api_key or Authorization header is checked, unlike the real movie database, which
		// refuses a request that lacks a valid key.
		if (host.equals("api.themoviedb.org") && path.startsWith("/3/")) {
			tmdb(ex, path, q);
		} else if (host.equals("en.wikipedia.org") && path.equals("/w/api.php")) {
			wikipedia(ex, q);
		} else if (host.equals("site.api.espn.com") && ESPN_PATH.matcher(path).matches()) {
			scoreboard(ex, path, q);
		} else if (host.equals("api.subdl.com") && path.equals("/api/v1/subtitles")) {
			subtitles(ex, q);
		} else if (path.startsWith("/subtitle/") && path.endsWith(".zip")) {
			subtitleFile(ex, path.substring(10, path.length() - 4));
		} else if ((host.equals("image.tmdb.org") && path.startsWith("/t/p/")) || host.equals("upload.wikimedia.org")) {
			Matcher size = SIZE.matcher(path);
			int width = size.find() ? Math.min(1280, Integer.parseInt(size.group(1) != null ? size.group(1) : size.group(2))) : 500;
			boolean wide = path.contains("backdrop");
			StandIns.reply(ex, 200, "image/png", StandIns.png(width, wide ? width * 9 / 16 : width * 3 / 2, path));
		} else {
			StandIns.json(ex, 404, new JSONObject().put("error", "not found: " + host + path));
		}
	}

	// ---------------------------------------------------------------- movie database

	private void tmdb(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		Matcher m = TMDB_PATH.matcher(path);
		if (path.equals("/3/search/person")) {
			JSONArray found = new JSONArray();
			JSONArray people = tmdb.getJSONArray("people");
			for (int i = 0; i < people.length(); i++) {
				JSONObject p = people.getJSONObject(i);
				if (matches(p.getString("name"), q.getOrDefault("query", ""))) {
					JSONArray knownFor = new JSONArray();
					JSONArray ids = p.optJSONArray("known_for");
					for (int k = 0; ids != null && k < ids.length(); k++) {
						JSONObject title = title("movie", ids.getInt(k));
						String type = title != null ? "movie" : "tv";
						title = title != null ? title : title("tv", ids.getInt(k));
						if (title != null) {
							knownFor.put(summary(type, title).put("media_type", type));
						}
					}
					found.put(new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name"))
							.put("known_for_department", p.optString("known_for_department", "Acting"))
							.put("gender", p.optInt("gender")).put("popularity", p.optDouble("popularity", 1)).put("adult", false)
							.put("profile_path", p.optBoolean("photo", true) ? "/person_" + p.getInt("id") + ".png" : JSONObject.NULL)
							.put("known_for", knownFor));
				}
			}
			StandIns.json(ex, 200, page(found, q));
		} else if (path.equals("/3/search/movie") || path.equals("/3/search/tv") || path.equals("/3/search/multi")) {
			// multi: movies and shows together, each with its media_type.
			String kind = path.substring(10);
			JSONArray found = new JSONArray();
			for (String type : kind.equals("multi") ? new String[]{"movie", "tv"} : new String[]{kind}) {
				JSONArray list = tmdb.getJSONArray(type);
				for (int i = 0; i < list.length(); i++) {
					JSONObject t = list.getJSONObject(i);
					if (matches(t.getString(type.equals("movie") ? "title" : "name"), q.getOrDefault("query", ""))) {
						found.put(kind.equals("multi") ? summary(type, t).put("media_type", type) : summary(type, t));
					}
				}
			}
			StandIns.json(ex, 200, page(found, q));
		} else if (path.startsWith("/3/find/")) {
			// The external_source parameter is not read: the id is matched only against imdb_id,
			// and person_results is always empty.
			String id = path.substring(8);
			JSONObject out = new JSONObject();
			for (String type : new String[]{"movie", "tv"}) {
				JSONArray found = new JSONArray();
				JSONArray list = tmdb.getJSONArray(type);
				for (int i = 0; i < list.length(); i++) {
					if (list.getJSONObject(i).optString("imdb_id").equals(id)) {
						found.put(summary(type, list.getJSONObject(i)));
					}
				}
				out.put(type + "_results", found);
			}
			StandIns.json(ex, 200, out.put("person_results", new JSONArray()));
		} else if (m.matches() && title(m.group(1), Integer.parseInt(m.group(2))) != null) {
			String type = m.group(1);
			JSONObject t = title(type, Integer.parseInt(m.group(2)));
			String part = m.group(3) == null ? "" : m.group(3);
			if (part.isEmpty()) {
				// runtime defaults to 100, and tagline and status are fixed values rather than
				// data.
				JSONObject details = summary(type, t).put("imdb_id", t.optString("imdb_id"))
						.put("runtime", t.optInt("runtime", 100)).put("tagline", "").put("status", "Released");
				JSONArray genres = new JSONArray();
				JSONArray ids = t.getJSONArray("genre_ids");
				for (int i = 0; i < ids.length(); i++) {
					genres.put(new JSONObject().put("id", ids.getInt(i)).put("name", tmdb.getJSONObject("genres").optString(String.valueOf(ids.getInt(i)))));
				}
				StandIns.json(ex, 200, details.put("genres", genres));
			} else if (part.equals("/videos")) {
				JSONArray results = new JSONArray();
				JSONArray videos = t.optJSONArray("videos");
				for (int i = 0; videos != null && i < videos.length(); i++) {
					JSONObject v = videos.getJSONObject(i);
					results.put(new JSONObject(v.toString()).put("iso_639_1", "en").put("iso_3166_1", "US")
							.put("id", Integer.toHexString(StandIns.hash(v.getString("key")))).put("size", 1080)
							.put("published_at", t.optString(type.equals("movie") ? "release_date" : "first_air_date") + "T12:00:00.000Z"));
				}
				StandIns.json(ex, 200, new JSONObject().put("id", t.getInt("id")).put("results", results));
			} else {
				StandIns.json(ex, 200, page(related(type, t, part.equals("/recommendations")), q));
			}
		} else {
			StandIns.json(ex, 404, new JSONObject().put("success", false).put("status_code", 34)
					.put("status_message", "The resource you requested could not be found."));
		}
	}

	private JSONObject title(String type, int id) throws Exception {
		JSONArray list = tmdb.getJSONArray(type);
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("id") == id) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject summary(String type, JSONObject t) throws Exception {
		// vote_count is made from a hash of the entry, so it lies in 100..999 and stays the same
		// between runs. original_language is always "en" and adult is always false.
		JSONObject out = new JSONObject().put("id", t.getInt("id")).put("overview", t.optString("overview"))
				.put("genre_ids", t.getJSONArray("genre_ids")).put("popularity", t.optDouble("popularity", 1))
				.put("vote_average", t.optDouble("vote_average", 7)).put("vote_count", 100 + StandIns.hash(t.toString()) % 900)
				.put("poster_path", "/poster_" + t.getInt("id") + ".png").put("backdrop_path", "/backdrop_" + t.getInt("id") + ".png")
				.put("original_language", "en").put("adult", false);
		if (type.equals("movie")) {
			return out.put("title", t.getString("title")).put("original_title", t.getString("title"))
					.put("release_date", t.optString("release_date"));
		}
		return out.put("name", t.getString("name")).put("original_name", t.getString("name"))
				.put("first_air_date", t.optString("first_air_date"));
	}

	/** Recommendations: titles of the same kind sharing most genres; similar: closest rating. */
	private JSONArray related(String type, JSONObject t, boolean recommendations) throws Exception {
		List<JSONObject> others = new ArrayList<>();
		List<Double> score = new ArrayList<>();
		JSONArray list = tmdb.getJSONArray(type);
		String genres = "," + t.getJSONArray("genre_ids").join(",") + ",";
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (o.getInt("id") == t.getInt("id")) {
				continue;
			}
			int shared = 0;
			JSONArray ids = o.getJSONArray("genre_ids");
			for (int g = 0; g < ids.length(); g++) {
				shared += genres.contains("," + ids.getInt(g) + ",") ? 1 : 0;
			}
			if (recommendations && shared == 0) {
				continue;
			}
			others.add(o);
			score.add(recommendations ? shared * 100 + o.optDouble("popularity", 1)
					: -Math.abs(o.optDouble("vote_average", 7) - t.optDouble("vote_average", 7)));
		}
		JSONArray out = new JSONArray();
		while (!others.isEmpty()) {
			int best = 0;
			for (int i = 1; i < others.size(); i++) {
				best = score.get(i) > score.get(best) ? i : best;
			}
			out.put(summary(type, others.remove(best)));
			score.remove(best);
		}
		return out;
	}

	private static boolean matches(String name, String query) {
		String n = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
		String qq = query.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
		return !qq.isEmpty() && (n.contains(qq) || (" " + n + " ").contains(" " + qq.split(" ")[0] + " ") && qq.split(" ").length == 1);
	}

	/** The database's paging: 20 results a page, page=1… */
	private static JSONObject page(JSONArray all, Map<String, String> q) throws Exception {
		int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
		JSONArray results = new JSONArray();
		for (int i = (page - 1) * 20; i < Math.min(all.length(), page * 20); i++) {
			results.put(all.get(i));
		}
		return new JSONObject().put("page", page).put("results", results)
				.put("total_pages", Math.max(1, (all.length() + 19) / 20)).put("total_results", all.length());
	}

	// ---------------------------------------------------------------- encyclopedia page images

	private void wikipedia(HttpExchange ex, Map<String, String> q) throws Exception {
		if (!"query".equals(q.get("action")) || !String.valueOf(q.get("prop")).contains("pageimages")) {
			StandIns.json(ex, 200, new JSONObject().put("error", new JSONObject().put("code", "badvalue")));
			return;
		}
		int size = Integer.parseInt(q.getOrDefault("pithumbsize", "50"));
		JSONArray normalized = new JSONArray();
		JSONObject pages = new JSONObject();
		int missing = 0;
		for (String asked : q.getOrDefault("titles", "").split("\\|")) {
			if (asked.isEmpty()) {
				continue;
			}
			String title = asked.replace('_', ' ').trim();
			if (!title.equals(asked)) {
				normalized.put(new JSONObject().put("from", asked).put("to", title));
			}
			JSONObject person = null;
			JSONArray people = tmdb.getJSONArray("people");
			for (int i = 0; i < people.length(); i++) {
				if (people.getJSONObject(i).getString("name").equalsIgnoreCase(title)) {
					person = people.getJSONObject(i);
				}
			}
			if (person == null || !person.optBoolean("wikipedia", false)) {
				pages.put(String.valueOf(--missing), new JSONObject().put("ns", 0).put("title", title).put("missing", ""));
				continue;
			}
			String name = person.getString("name");
			JSONObject page = new JSONObject().put("pageid", 100000 + person.getInt("id")).put("ns", 0).put("title", name);
			if (person.optBoolean("photo", true)) {
				String file = name.replace(' ', '_') + ".png";
				String hex = Integer.toHexString(StandIns.hash(file) & 0xff);
				page.put("thumbnail", new JSONObject().put("source", "https://upload.wikimedia.org/wikipedia/commons/thumb/"
						+ hex.charAt(0) + "/" + hex + "/" + file + "/" + size + "px-" + file).put("width", size).put("height", size * 3 / 2))
						.put("pageimage", file);
			}
			pages.put(String.valueOf(page.getInt("pageid")), page);
		}
		JSONObject query = new JSONObject().put("pages", pages);
		if (normalized.length() > 0) {
			query.put("normalized", normalized);
		}
		StandIns.json(ex, 200, new JSONObject().put("batchcomplete", "").put("query", query));
	}

	// ---------------------------------------------------------------- scoreboards

	/**
	 * The fixtures of one league on one UTC day (dates=yyyyMMdd, default today): teams paired by
	 * the day number, kick-offs at the league's hours, state pre / in / post from the current time.
	 */
	private void scoreboard(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		Matcher m = ESPN_PATH.matcher(path);
		m.matches();
		JSONObject league = espn.getJSONObject("leagues").optJSONObject(m.group(1));
		if (league == null) {
			StandIns.json(ex, 404, new JSONObject().put("code", 404).put("message", "league not found"));
			return;
		}
		SimpleDateFormat dayFmt = new SimpleDateFormat("yyyyMMdd", Locale.US);
		dayFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		long dayStart = q.containsKey("dates") ? dayFmt.parse(q.get("dates")).getTime() : now / 86400000L * 86400000L;
		int day = (int) (dayStart / 86400000L);
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat when = new SimpleDateFormat("EEE, MMMM d 'at' h:mm a 'UTC'", Locale.US);
		when.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONArray teams = league.getJSONArray("teams");
		JSONArray hours = league.getJSONArray("hoursUtc");
		JSONArray names = league.optJSONArray("eventNames");
		long length = league.getLong("durationMinutes") * 60000L;
		JSONArray events = new JSONArray();
		// A league may rest on some weekdays (0 = Thursday, the weekday of day 0).
		boolean rest = league.optJSONArray("restDays") != null && league.getJSONArray("restDays").toString().contains(String.valueOf(Math.floorMod(day, 7)));
		// The day's draw: the teams shuffled by a seed of league and day, paired in order, so no
		// team plays twice on one day.
		List<Integer> draw = new ArrayList<>();
		for (int i = 0; i < teams.length(); i++) {
			draw.add(i);
		}
		Collections.shuffle(draw, new Random(StandIns.hash(m.group(1)) * 1000003L + day));
		for (int k = 0; !rest && k < hours.length() && 2 * k + 1 < teams.length(); k++) {
			JSONArray h = teams.getJSONArray(draw.get(2 * k));
			JSONArray a = teams.getJSONArray(draw.get(2 * k + 1));
			long start = dayStart + (long) (hours.getDouble(k) * 3600000L);
			String state = now < start ? "pre" : now < start + length ? "in" : "post";
			double done = state.equals("pre") ? 0 : Math.min(1, (now - start) / (double) length);
			int seed = StandIns.hash(m.group(1) + day + k);
			// Final scores between two thirds of the league's high score and the high score (from 0
			// for low-scoring sports), reached in proportion to the time played.
			int max = league.optInt("maxScore", 4);
			int low = max > 10 ? max * 2 / 3 : 0;
			String homeScore = String.valueOf((int) Math.round((low + seed % (max - low + 1)) * done));
			String awayScore = String.valueOf((int) Math.round((low + seed / 1000 % (max - low + 1)) * done));
			String detail = state.equals("pre") ? when.format(new Date(start))
					: state.equals("post") ? league.optString("finalText", "Final")
					: league.optString("clock", "").equals("minute") ? (int) ((now - start) / 60000L) + "'" : "In Progress";
			String name = names != null ? names.getString(Math.floorMod(day + k, names.length())) : a.getString(0) + " at " + h.getString(0);
			// clock is always 0, displayClock is always "0:00" and period is only 0 or 1, whereas
			// the real scoreboards report the running game clock and period.
			JSONObject status = new JSONObject().put("clock", 0).put("displayClock", "0:00").put("period", state.equals("pre") ? 0 : 1)
					.put("type", new JSONObject().put("id", state.equals("pre") ? "1" : state.equals("in") ? "2" : "3")
							.put("name", state.equals("pre") ? "STATUS_SCHEDULED" : state.equals("in") ? "STATUS_IN_PROGRESS" : "STATUS_FINAL")
							.put("state", state).put("completed", state.equals("post")).put("description", state.equals("pre") ? "Scheduled" : state.equals("in") ? "In Progress" : "Final")
							.put("detail", detail).put("shortDetail", detail));
			JSONArray competitors = new JSONArray()
					.put(competitor(h, "home", homeScore, 0))
					.put(competitor(a, "away", awayScore, 1));
			String id = String.valueOf(400000000L + Math.floorMod((long) StandIns.hash(m.group(1)) * 1000 + day * 10L + k, 100000000L));
			JSONObject competition = new JSONObject().put("id", id).put("date", iso.format(new Date(start)))
					.put("venue", new JSONObject().put("fullName", h.getString(0) + " Stadium"))
					.put("competitors", competitors)
					.put("broadcasts", new JSONArray().put(new JSONObject().put("market", "national")
							.put("names", new JSONArray().put(league.getJSONArray("broadcasts").getString(Math.floorMod(day + k, league.getJSONArray("broadcasts").length()))))))
					.put("status", status);
			events.put(new JSONObject().put("id", id).put("uid", "s:" + m.group(1) + "~e:" + id).put("date", iso.format(new Date(start)))
					.put("name", name).put("shortName", a.getString(1) + " @ " + h.getString(1))
					.put("competitions", new JSONArray().put(competition)).put("status", status));
		}
		SimpleDateFormat dash = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dash.setTimeZone(TimeZone.getTimeZone("UTC"));
		StandIns.json(ex, 200, new JSONObject()
				.put("leagues", new JSONArray().put(new JSONObject().put("name", league.getString("name")).put("abbreviation", league.getString("abbreviation"))))
				.put("day", new JSONObject().put("date", dash.format(new Date(dayStart)))).put("events", events));
	}

	private static JSONObject competitor(JSONArray team, String side, String score, int order) throws Exception {
		return new JSONObject().put("id", String.valueOf(StandIns.hash(team.getString(0)) % 10000)).put("homeAway", side)
				.put("order", order).put("score", score)
				.put("team", new JSONObject().put("id", String.valueOf(StandIns.hash(team.getString(0)) % 10000))
						.put("displayName", team.getString(0)).put("shortDisplayName", team.getString(0).split(" ")[0])
						.put("abbreviation", team.getString(1))
						.put("logo", "https://image.tmdb.org/t/p/w92/team_" + team.getString(1) + ".png"));
	}

	// ---------------------------------------------------------------- subtitles

	/** Search by tmdb_id, imdb_id or film_name, filtered by type, languages, season and episode. */
	private void subtitles(HttpExchange ex, Map<String, String> q) throws Exception {
		// Any non-empty api_key is accepted; the real subtitle service rejects a key it does not
		// know.
		if (q.getOrDefault("api_key", "").isEmpty()) {
			StandIns.json(ex, 200, new JSONObject().put("status", false).put("error", "API key is required"));
			return;
		}
		String type = q.get("type");
		JSONArray titles = subdl.getJSONArray("titles");
		JSONObject t = null;
		for (int i = 0; i < titles.length() && t == null; i++) {
			JSONObject c = titles.getJSONObject(i);
			boolean hit = q.containsKey("tmdb_id") ? q.get("tmdb_id").equals(c.optString("tmdb_id"))
					: q.containsKey("imdb_id") ? q.get("imdb_id").equalsIgnoreCase(c.optString("imdb_id"))
					: q.containsKey("film_name") && matches(c.getString("name"), q.get("film_name"));
			t = hit && (type == null || type.equals(c.getString("type"))) ? c : null;
		}
		if (t == null) {
			StandIns.json(ex, 200, new JSONObject().put("status", false).put("error", "can't find movie or tv"));
			return;
		}
		String wanted = q.get("languages");
		int perPage = Math.min(30, Integer.parseInt(q.getOrDefault("subs_per_page", "10")));
		int season = Integer.parseInt(q.getOrDefault("season_number", "0"));
		int episode = Integer.parseInt(q.getOrDefault("episode_number", "0"));
		boolean tv = t.getString("type").equals("tv");
		JSONArray releases = t.getJSONArray("releases");
		JSONArray languages = t.getJSONArray("languages");
		JSONArray subs = new JSONArray();
		for (int l = 0; l < languages.length() && subs.length() < perPage; l++) {
			String lang = languages.getString(l);
			if (wanted != null && !("," + wanted.toUpperCase(Locale.ROOT) + ",").contains("," + lang + ",")) {
				continue;
			}
			for (int r = 0; r < releases.length() && subs.length() < perPage; r++) {
				int s = tv ? Math.max(season, 1) : 0;
				if (tv && (!t.getJSONObject("seasons").has(String.valueOf(s)) || episode > t.getJSONObject("seasons").getInt(String.valueOf(s)))) {
					continue;
				}
				String label = t.getString("name").replace(' ', '.') + "." + (tv ? String.format(Locale.US, "S%02d", s)
						+ (episode > 0 ? String.format(Locale.US, "E%02d", episode) : "") : t.getInt("year")) + "." + releases.getString(r);
				String file = t.getString("sd_id") + "-" + lang + "-" + r + (tv ? "-" + s + "-" + episode : "");
				// author is always "standins", and the release names are built from the data
				// rather than taken from real uploads.
				subs.put(new JSONObject().put("release_name", label).put("name", "SUBDL::" + label + ".zip")
						.put("lang", subdl.getJSONObject("languageNames").optString(lang, lang.toLowerCase(Locale.ROOT)))
						.put("language", lang).put("author", "standins").put("hi", r == releases.length() - 1 && t.optBoolean("hiLast", false))
						.put("url", "https://dl.subdl.com/subtitle/" + file + ".zip").put("subtitlePage", "/s/info/" + t.getString("sd_id"))
						.put("season", s).put("episode", tv && episode > 0 ? episode : JSONObject.NULL)
						.put("full_season", tv && episode <= 0));
			}
		}
		JSONObject result = new JSONObject().put("sd_id", t.getString("sd_id")).put("type", t.getString("type"))
				.put("name", t.getString("name")).put("imdb_id", t.optString("imdb_id")).put("tmdb_id", t.optInt("tmdb_id"))
				.put("year", t.getInt("year"));
		StandIns.json(ex, 200, new JSONObject().put("status", true).put("results", new JSONArray().put(result)).put("subtitles", subs));
	}

	/** The zip of one search hit: one .srt, or one per episode for a season pack. */
	private void subtitleFile(HttpExchange ex, String file) throws Exception {
		String[] parts = file.split("-");
		JSONObject t = null;
		JSONArray titles = subdl.getJSONArray("titles");
		for (int i = 0; i < titles.length(); i++) {
			t = titles.getJSONObject(i).getString("sd_id").equals(parts[0]) ? titles.getJSONObject(i) : t;
		}
		JSONArray lines = parts.length >= 3 ? subdl.getJSONObject("lines").optJSONArray(parts[1]) : null;
		if (t == null || lines == null) {
			StandIns.json(ex, 404, new JSONObject().put("status", false).put("error", "subtitle not found"));
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			int season = parts.length >= 5 ? Integer.parseInt(parts[3]) : 0;
			int episode = parts.length >= 5 ? Integer.parseInt(parts[4]) : 0;
			int count = season == 0 ? 1 : episode > 0 ? 1 : t.getJSONObject("seasons").optInt(String.valueOf(season), 1);
			for (int e = 1; e <= count; e++) {
				int ep = episode > 0 ? episode : e;
				String tag = season == 0 ? String.valueOf(t.getInt("year")) : String.format(Locale.US, "S%02dE%02d", season, ep);
				zip.putNextEntry(new ZipEntry(t.getString("name").replace(' ', '.') + "." + tag + "." + parts[1].toLowerCase(Locale.ROOT) + ".srt"));
				StringBuilder srt = new StringBuilder();
				for (int i = 0; i < lines.length(); i++) {
					int from = 2 + i * 4;
					srt.append(i + 1).append('\n').append(String.format(Locale.US, "00:%02d:%02d,000 --> 00:%02d:%02d,500\n", from / 60, from % 60, (from + 3) / 60, (from + 3) % 60))
							.append(i == 0 ? t.getString("name") + " (" + tag + ")" : lines.getString(i)).append("\n\n");
				}
				zip.write(srt.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file + ".zip\"");
		StandIns.reply(ex, 200, "application/zip", bytes.toByteArray());
	}
}
