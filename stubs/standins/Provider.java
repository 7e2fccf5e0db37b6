// Stand-in for an IPTV provider (one per playlist of the provision) speaking the common
// player_api.php / xmltv.php API: account status, live / movie / series catalogs and details,
// short EPG and EPG table, the XMLTV guide, and the live, movie, episode and catch-up streams.
// Users, channels, schedules, movies and series come from stubs/data/provider.json; programme
// times are laid out from the channel schedules around the current time.
package standins;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the provider's HTTP routes from the JSON data, with handle dispatching by path and
 * everything unmatched getting a 404. Account, catalog, stream and catch-up calls check the name
 * and password; all but the account status also need the status to be Active. The active map is
 * shared by concurrent live responses and the account status, so active_cons counts live streams
 * open at that moment. Programme times are computed from the clock on each call rather than
 * stored, so listings, the guide and catch-up all come from the same schedule arithmetic.
 */
public final class Provider {

	private static final long DAY = 86400L;
	private final JSONObject data;
	private final String baseUrl;
	/** Open live streams per user: the account status reports them as active connections. */
	private final Map<String, AtomicInteger> active = new ConcurrentHashMap<>();

	Provider(JSONObject data, String baseUrl) {
		this.data = data;
		this.baseUrl = baseUrl;
	}

	void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = StandIns.query(ex);
		String[] parts = path.split("/");
		if (path.equals("/player_api.php")) {
			playerApi(ex, q);
		} else if (path.equals("/xmltv.php")) {
			xmltv(ex, q);
		} else if (path.equals("/streaming/timeshift.php")) {
			timeshift(ex, q);
		} else if (parts.length == 5 && (parts[1].equals("live") || parts[1].equals("movie") || parts[1].equals("series"))) {
			stream(ex, parts[1], parts[2], parts[3], parts[4]);
		} else if (parts.length == 4 && parts[1].equals("images") && parts[3].endsWith(".png")) {
			boolean logo = parts[2].equals("logo");
			StandIns.reply(ex, 200, "image/png", StandIns.png(logo ? 96 : 200, logo ? 96 : 300, path));
		} else {
			StandIns.reply(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- accounts

	/** The user when name and password match, else null. */
	private JSONObject user(String name, String password) throws Exception {
		JSONObject user = name == null ? null : data.getJSONObject("users").optJSONObject(name);
		return user != null && user.optString("password").equals(password) ? user : null;
	}

	private static String status(JSONObject user) {
		if (!"Active".equals(user.optString("status", "Active"))) {
			return user.optString("status");
		}
		return user.optInt("expiresInDays", 365) < 0 ? "Expired" : "Active";
	}

	private JSONObject accountStatus(String name, JSONObject user) throws Exception {
		long now = System.currentTimeMillis() / 1000L;
		AtomicInteger cons = active.get(name);
		JSONObject info = new JSONObject().put("username", name).put("password", user.getString("password"))
				.put("message", data.optString("message", "")).put("auth", 1).put("status", status(user))
				.put("exp_date", String.valueOf(now / DAY * DAY + user.optInt("expiresInDays", 365) * DAY))
				.put("is_trial", user.optBoolean("trial", false) ? "1" : "0")
				.put("active_cons", String.valueOf(cons == null ? 0 : cons.get()))
				.put("created_at", String.valueOf(now / DAY * DAY - user.optInt("createdDaysAgo", 30) * DAY))
				.put("max_connections", String.valueOf(user.optInt("maxConnections", 1)))
				.put("allowed_output_formats", new JSONArray().put("m3u8").put("ts"));
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONObject server = new JSONObject().put("url", "127.0.0.1").put("port", baseUrl.substring(baseUrl.lastIndexOf(':') + 1))
				.put("https_port", "").put("server_protocol", "http").put("rtmp_port", "").put("timezone", "UTC")
				.put("timestamp_now", now).put("time_now", fmt.format(new Date(now * 1000L)));
		return new JSONObject().put("user_info", info).put("server_info", server);
	}

	// ---------------------------------------------------------------- player_api.php

	private void playerApi(HttpExchange ex, Map<String, String> q) throws Exception {
		String name = q.get("username");
		JSONObject user = user(name, q.get("password"));
		String action = q.getOrDefault("action", "");
		if (user == null) {
			// Wrong credentials: the status call answers auth 0, the data calls are refused.
			StandIns.json(ex, action.isEmpty() ? 200 : 401, new JSONObject().put("user_info", new JSONObject().put("auth", 0)));
			return;
		}
		if (action.isEmpty()) {
			StandIns.json(ex, 200, accountStatus(name, user));
			return;
		}
		if (!status(user).equals("Active")) {
			StandIns.json(ex, 403, accountStatus(name, user));
			return;
		}
		// An empty category_id means all categories, as with none.
		String category = q.getOrDefault("category_id", "").isEmpty() ? null : q.get("category_id");
		switch (action) {
			case "get_live_categories":
				StandIns.json(ex, 200, categories("live_categories"));
				return;
			case "get_vod_categories":
				StandIns.json(ex, 200, categories("vod_categories"));
				return;
			case "get_series_categories":
				StandIns.json(ex, 200, categories("series_categories"));
				return;
			case "get_live_streams":
				StandIns.json(ex, 200, liveStreams(category));
				return;
			case "get_vod_streams":
				StandIns.json(ex, 200, vodStreams(category));
				return;
			case "get_series":
				StandIns.json(ex, 200, seriesList(category));
				return;
			case "get_vod_info":
				StandIns.json(ex, 200, vodInfo(q.getOrDefault("vod_id", "")));
				return;
			case "get_series_info":
				StandIns.json(ex, 200, seriesInfo(q.getOrDefault("series_id", "")));
				return;
			case "get_short_epg":
			case "get_simple_data_table":
				JSONObject channel = find("live", "stream_id", q.getOrDefault("stream_id", ""));
				int limit = action.equals("get_short_epg") ? Integer.parseInt(q.getOrDefault("limit", "4")) : Integer.MAX_VALUE;
				StandIns.json(ex, 200, new JSONObject().put("epg_listings",
						channel == null ? new JSONArray() : listings(channel, action.equals("get_short_epg"), limit)));
				return;
			default:
				StandIns.json(ex, 200, new JSONArray());
		}
	}

	private JSONArray categories(String key) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray list = data.getJSONArray(key);
		for (int i = 0; i < list.length(); i++) {
			out.put(new JSONObject(list.getJSONObject(i).toString()).put("parent_id", 0));
		}
		return out;
	}

	private JSONObject find(String listKey, String idKey, String id) throws Exception {
		JSONArray list = data.getJSONArray(listKey);
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optString(idKey).equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private String image(String kind, Object id) {
		return baseUrl + "/images/" + kind + "/" + id + ".png";
	}

	private static long added(JSONObject item) {
		return System.currentTimeMillis() / 1000L / DAY * DAY - item.optInt("addedDaysAgo", 10) * DAY;
	}

	private JSONArray liveStreams(String category) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray list = data.getJSONArray("live");
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			if (category != null && !category.equals(c.getString("category_id"))) {
				continue;
			}
			int archive = c.optInt("tv_archive_duration", 0);
			out.put(new JSONObject().put("num", i + 1).put("name", c.getString("name")).put("stream_type", "live")
					.put("stream_id", c.getInt("stream_id")).put("stream_icon", image("logo", c.getInt("stream_id")))
					.put("epg_channel_id", c.optString("epg_channel_id", "")).put("added", String.valueOf(added(c)))
					.put("category_id", c.getString("category_id")).put("category_ids", new JSONArray().put(c.getInt("category_id")))
					.put("custom_sid", "").put("tv_archive", archive > 0 ? 1 : 0).put("catchup", archive > 0 ? 1 : 0)
					.put("tv_archive_duration", archive).put("direct_source", ""));
		}
		return out;
	}

	private JSONArray vodStreams(String category) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray list = data.getJSONArray("vod");
		for (int i = 0; i < list.length(); i++) {
			JSONObject m = list.getJSONObject(i);
			if (category != null && !category.equals(m.getString("category_id"))) {
				continue;
			}
			double rating = m.optDouble("rating", 0);
			out.put(new JSONObject().put("num", i + 1).put("name", m.getString("name")).put("stream_type", "movie")
					.put("stream_id", m.getInt("stream_id")).put("stream_icon", image("cover", "m" + m.getInt("stream_id")))
					.put("rating", String.valueOf(rating)).put("rating_5based", Math.round(rating * 5) / 10.0)
					.put("added", String.valueOf(added(m))).put("category_id", m.getString("category_id"))
					.put("container_extension", m.getString("container_extension")).put("custom_sid", "")
					.put("direct_source", "").put("tmdb", m.optString("tmdb")).put("imdb", m.optString("imdb")));
		}
		return out;
	}

	private JSONObject seriesEntry(JSONObject s) throws Exception {
		double rating = s.optDouble("rating", 0);
		return new JSONObject().put("series_id", s.getInt("series_id")).put("name", s.getString("name"))
				.put("cover", image("cover", "s" + s.getInt("series_id"))).put("plot", s.optString("plot"))
				.put("cast", s.optString("cast")).put("director", s.optString("director")).put("genre", s.optString("genre"))
				.put("releaseDate", s.optString("releaseDate")).put("last_modified", String.valueOf(added(s)))
				.put("added", String.valueOf(added(s))).put("rating", String.valueOf(rating))
				.put("rating_5based", Math.round(rating * 5) / 10.0)
				.put("backdrop_path", new JSONArray().put(backdrop(s.optString("tmdb"))))
				.put("youtube_trailer", s.optString("youtube_trailer")).put("episode_run_time", "45")
				.put("category_id", s.getString("category_id")).put("tmdb", s.optString("tmdb")).put("imdb", s.optString("imdb"));
	}

	private static String backdrop(String tmdb) {
		return "https://image.tmdb.org/t/p/w1280/backdrop_" + tmdb + ".png";
	}

	private JSONArray seriesList(String category) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray list = data.getJSONArray("series");
		for (int i = 0; i < list.length(); i++) {
			JSONObject s = list.getJSONObject(i);
			if (category == null || category.equals(s.getString("category_id"))) {
				out.put(seriesEntry(s).put("num", i + 1));
			}
		}
		return out;
	}

	private JSONObject vodInfo(String id) throws Exception {
		JSONObject m = find("vod", "stream_id", id);
		if (m == null) {
			return new JSONObject().put("info", new JSONArray()).put("movie_data", new JSONArray());
		}
		int secs = m.optInt("duration_secs", 5400);
		String cover = image("cover", "m" + m.getInt("stream_id"));
		JSONObject info = new JSONObject().put("name", m.getString("name")).put("o_name", m.getString("name"))
				.put("plot", m.optString("plot")).put("description", m.optString("plot")).put("cast", m.optString("cast"))
				.put("actors", m.optString("cast")).put("director", m.optString("director")).put("genre", m.optString("genre"))
				.put("rating", String.valueOf(m.optDouble("rating", 0))).put("releasedate", m.optString("releasedate"))
				.put("releaseDate", m.optString("releasedate")).put("duration_secs", secs)
				.put("duration", String.format(Locale.US, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60))
				.put("tmdb_id", m.optString("tmdb")).put("imdb_id", m.optString("imdb")).put("movie_image", cover)
				.put("cover_big", cover).put("backdrop_path", new JSONArray().put(backdrop(m.optString("tmdb"))))
				.put("youtube_trailer", m.optString("youtube_trailer")).put("category_id", m.getString("category_id"));
		JSONObject movie = new JSONObject().put("stream_id", m.getInt("stream_id")).put("name", m.getString("name"))
				.put("added", String.valueOf(added(m))).put("category_id", m.getString("category_id"))
				.put("container_extension", m.getString("container_extension")).put("stream_icon", cover)
				.put("tmdb_id", m.optString("tmdb")).put("imdb_id", m.optString("imdb"))
				.put("youtube_trailer", m.optString("youtube_trailer")).put("custom_sid", "").put("direct_source", "");
		return new JSONObject().put("info", info).put("movie_data", movie);
	}

	private JSONObject seriesInfo(String id) throws Exception {
		JSONObject s = find("series", "series_id", id);
		if (s == null) {
			return new JSONObject().put("seasons", new JSONArray()).put("info", new JSONArray()).put("episodes", new JSONArray());
		}
		JSONObject info = seriesEntry(s);
		info.put("releasedate", s.optString("releaseDate")).put("actors", s.optString("cast")).put("tmdb_id", s.optString("tmdb"))
				.put("imdb_id", s.optString("imdb")).put("movie_image", info.getString("cover")).put("cover_big", info.getString("cover"));
		JSONArray seasons = new JSONArray();
		JSONObject episodes = new JSONObject();
		JSONArray list = s.getJSONArray("seasons");
		for (int i = 0; i < list.length(); i++) {
			JSONObject season = list.getJSONObject(i);
			int number = season.getInt("season_number");
			JSONArray eps = season.getJSONArray("episodes");
			seasons.put(new JSONObject().put("season_number", number).put("name", "Season " + number)
					.put("episode_count", eps.length()).put("cover", info.getString("cover")).put("air_date", season.optString("air_date")));
			JSONArray out = new JSONArray();
			for (int e = 0; e < eps.length(); e++) {
				JSONObject ep = eps.getJSONObject(e);
				int secs = ep.optInt("duration_secs", 2700);
				String still = image("still", ep.getInt("id"));
				out.put(new JSONObject().put("id", String.valueOf(ep.getInt("id"))).put("episode_num", e + 1)
						.put("title", ep.getString("title")).put("container_extension", ep.optString("container_extension", "mkv"))
						.put("season", number).put("added", String.valueOf(added(s))).put("custom_sid", "").put("direct_source", "")
						.put("info", new JSONObject().put("movie_image", still).put("cover_big", still)
								.put("backdrop_path", new JSONArray().put(backdrop(s.optString("tmdb"))))
								.put("plot", ep.optString("plot")).put("duration_secs", secs)
								.put("duration", String.format(Locale.US, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60))
								.put("rating", String.valueOf(s.optDouble("rating", 0))).put("releasedate", season.optString("air_date"))
								.put("releaseDate", season.optString("air_date")).put("director", s.optString("director"))
								.put("cast", s.optString("cast")).put("actors", s.optString("cast"))));
			}
			episodes.put(String.valueOf(number), out);
		}
		return new JSONObject().put("seasons", seasons).put("info", info).put("episodes", episodes);
	}

	// ---------------------------------------------------------------- programmes

	/**
	 * The programmes of a channel overlapping [from, to): each UTC day is filled from midnight by
	 * the channel's schedule (title, description, minutes), starting at a different item each day.
	 * Each entry is {start, stop, schedule index}.
	 */
	private List<long[]> programmes(JSONObject channel, long from, long to) throws Exception {
		List<long[]> out = new ArrayList<>();
		JSONArray schedule = data.getJSONObject("schedules").getJSONArray(channel.getString("schedule"));
		for (long day = Math.floorDiv(from, DAY); day * DAY < to; day++) {
			long t = day * DAY;
			long index = day + StandIns.hash(channel.optString("epg_channel_id"));
			while (t < (day + 1) * DAY) {
				int i = (int) (index++ % schedule.length());
				long stop = Math.min(t + schedule.getJSONArray(i).getLong(2) * 60L, (day + 1) * DAY);
				if (stop > from && t < to) {
					out.add(new long[]{t, stop, i});
				}
				t = stop;
			}
		}
		return out;
	}

	private String[] programme(JSONObject channel, long[] p) throws Exception {
		JSONArray item = data.getJSONObject("schedules").getJSONArray(channel.getString("schedule")).getJSONArray((int) p[2]);
		return new String[]{item.getString(0), item.getString(1)};
	}

	/** Short EPG (current and next, up to limit) or the whole table (catch-up window and the next day). */
	private JSONArray listings(JSONObject channel, boolean upcoming, int limit) throws Exception {
		long now = System.currentTimeMillis() / 1000L;
		int archive = channel.optInt("tv_archive_duration", 0);
		long from = upcoming ? now : now - Math.max(archive, 1) * DAY;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONArray out = new JSONArray();
		Base64.Encoder b64 = Base64.getEncoder();
		for (long[] p : programmes(channel, from, now + DAY)) {
			if (out.length() >= limit) {
				break;
			}
			String[] text = programme(channel, p);
			JSONObject row = new JSONObject().put("id", channel.getInt("stream_id") + "" + p[0])
					.put("epg_id", channel.getInt("stream_id")).put("title", b64.encodeToString(text[0].getBytes(StandardCharsets.UTF_8)))
					.put("lang", "en").put("start", fmt.format(new Date(p[0] * 1000L))).put("end", fmt.format(new Date(p[1] * 1000L)))
					.put("description", b64.encodeToString(text[1].getBytes(StandardCharsets.UTF_8)))
					.put("channel_id", channel.optString("epg_channel_id")).put("start_timestamp", String.valueOf(p[0]))
					.put("stop_timestamp", String.valueOf(p[1]));
			if (!upcoming) {
				row.put("now_playing", p[0] <= now && now < p[1] ? 1 : 0)
						.put("has_archive", archive > 0 && p[1] <= now && p[0] >= now - archive * DAY ? 1 : 0);
			}
			out.put(row);
		}
		return out;
	}

	// ---------------------------------------------------------------- xmltv.php

	private void xmltv(HttpExchange ex, Map<String, String> q) throws Exception {
		if (user(q.get("username"), q.get("password")) == null) {
			StandIns.reply(ex, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// The guide covers two past days to three coming ones and changes once a day, at 00:00 UTC.
		long today = System.currentTimeMillis() / 1000L / DAY * DAY;
		DateTimeFormatter xmlTime = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z", Locale.US);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"standins\">\n");
		JSONArray channels = data.getJSONArray("live");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			xml.append("  <channel id=\"").append(escape(c.getString("epg_channel_id"))).append("\"><display-name>")
					.append(escape(c.getString("name"))).append("</display-name><icon src=\"")
					.append(escape(image("logo", c.getInt("stream_id")))).append("\"/></channel>\n");
		}
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			for (long[] p : programmes(c, today - 2 * DAY, today + 3 * DAY)) {
				String[] text = programme(c, p);
				xml.append("  <programme start=\"").append(xmlTime.format(ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(p[0]), ZoneOffset.UTC)))
						.append("\" stop=\"").append(xmlTime.format(ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(p[1]), ZoneOffset.UTC)))
						.append("\" channel=\"").append(escape(c.getString("epg_channel_id"))).append("\"><title lang=\"en\">")
						.append(escape(text[0])).append("</title><desc lang=\"en\">").append(escape(text[1])).append("</desc></programme>\n");
			}
		}
		xml.append("</tv>\n");
		byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
		String etag = "\"" + Integer.toHexString(StandIns.hash(xml.toString())) + "-" + body.length + "\"";
		String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(today), ZoneOffset.UTC));
		ex.getResponseHeaders().set("ETag", etag);
		ex.getResponseHeaders().set("Last-Modified", lastModified);
		String ifNoneMatch = ex.getRequestHeaders().getFirst("If-None-Match");
		String ifModifiedSince = ex.getRequestHeaders().getFirst("If-Modified-Since");
		boolean fresh = ifNoneMatch != null ? ifNoneMatch.contains(etag) : ifModifiedSince != null && notBefore(ifModifiedSince, today);
		if (fresh) {
			StandIns.reply(ex, 304, null, new byte[0]);
			return;
		}
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(packed)) {
				gz.write(body);
			}
			body = packed.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		StandIns.reply(ex, 200, "application/xml; charset=utf-8", body);
	}

	private static boolean notBefore(String httpDate, long seconds) {
		try {
			return ZonedDateTime.parse(httpDate, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond() >= seconds;
		} catch (Exception e) {
			return false;
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- streams

	private void stream(HttpExchange ex, String kind, String name, String password, String file) throws Exception {
		JSONObject user = user(name, password);
		if (user == null || !status(user).equals("Active")) {
			StandIns.reply(ex, user == null ? 401 : 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int dot = file.lastIndexOf('.');
		String id = dot < 0 ? file : file.substring(0, dot);
		String ext = dot < 0 ? "ts" : file.substring(dot + 1);
		if (kind.equals("live")) {
			JSONObject channel = find("live", "stream_id", id);
			if (channel == null) {
				StandIns.reply(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			} else if (ext.equals("m3u8")) {
				// A live playlist of one segment: the same channel as a transport stream.
				String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:"
						+ System.currentTimeMillis() / 10000L + "\n#EXTINF:10.0,\n/live/" + name + "/" + password + "/" + id + ".ts\n";
				StandIns.reply(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
			} else {
				live(ex, name, Integer.parseInt(id));
			}
			return;
		}
		JSONObject item = kind.equals("movie") ? find("vod", "stream_id", id) : episode(id);
		if (item == null || !ext.equals(item.optString("container_extension", "mkv"))) {
			StandIns.reply(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// About 1 KiB per second of running time, so a seek by position lands on a proportional byte.
		file(ex, ext, item.optInt("duration_secs", 2700) * 1024L, kind + id);
	}

	private JSONObject episode(String id) throws Exception {
		JSONArray list = data.getJSONArray("series");
		for (int i = 0; i < list.length(); i++) {
			JSONArray seasons = list.getJSONObject(i).getJSONArray("seasons");
			for (int s = 0; s < seasons.length(); s++) {
				JSONArray eps = seasons.getJSONObject(s).getJSONArray("episodes");
				for (int e = 0; e < eps.length(); e++) {
					if (String.valueOf(eps.getJSONObject(e).getInt("id")).equals(id)) {
						return eps.getJSONObject(e);
					}
				}
			}
		}
		return null;
	}

	/** MPEG-TS packets at about 64 KiB/s for -Dstandins.liveSeconds (default 30) seconds. */
	private void live(HttpExchange ex, String user, int streamId) throws Exception {
		AtomicInteger cons = active.computeIfAbsent(user, k -> new AtomicInteger());
		cons.incrementAndGet();
		try {
			ex.getResponseHeaders().set("Content-Type", "video/mp2t");
			if ("HEAD".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(200, -1);
				return;
			}
			ex.sendResponseHeaders(200, 0);
			// A real live channel keeps sending until the client leaves, but here the body ends
			// after standins.liveSeconds seconds (30 by default), and the connection count drops
			// in the finally block.
			long end = System.currentTimeMillis() + Long.getLong("standins.liveSeconds", 30L) * 1000L;
			byte[] packets = new byte[188 * 35];
			int counter = 0;
			try (OutputStream out = ex.getResponseBody()) {
				while (System.currentTimeMillis() < end) {
					byte[] text = ("standins live " + streamId + " " + System.currentTimeMillis() + " ").getBytes(StandardCharsets.US_ASCII);
					// Each 100 ms round writes 35 packets of 188 bytes, 6580 bytes, so about 64
					// KiB/s. Each packet has the 0x47 sync byte, PID 0x0100 and a payload-only
					// flag with a 4-bit continuity counter that wraps at 16. The payload is
					// repeated ASCII text rather than audio or video, so a player sees valid
					// packet framing but nothing to decode.
					for (int p = 0; p < 35; p++) {
						int at = p * 188;
						packets[at] = 0x47;
						packets[at + 1] = 0x01;
						packets[at + 2] = 0x00;
						packets[at + 3] = (byte) (0x10 | (counter++ & 0x0f));
						for (int i = 4; i < 188; i++) {
							packets[at + i] = text[i % text.length];
						}
					}
					out.write(packets);
					out.flush();
					Thread.sleep(100);
				}
			}
		} finally {
			cons.decrementAndGet();
		}
	}

	/** A file of the given length made up on the fly, with byte ranges (206) for seeking. */
	private static void file(HttpExchange ex, String ext, long length, String seed) throws Exception {
		long from = 0;
		long to = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		int code = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] fromTo = range.substring(6).split("-", -1);
			try {
				// For a suffix range such as bytes=-500 on a length of 1000, this gives from 500
				// and to 999. A list of ranges such as bytes=0-1,5-6 fails to parse here, which
				// sets from to length, so it gets 416 rather than a multipart reply.
				from = fromTo[0].isEmpty() ? length - Long.parseLong(fromTo[1]) : Long.parseLong(fromTo[0]);
				to = fromTo[0].isEmpty() || fromTo[1].isEmpty() ? length - 1 : Math.min(Long.parseLong(fromTo[1]), length - 1);
			} catch (NumberFormatException e) {
				from = length;
			}
			if (from < 0 || from >= length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				StandIns.reply(ex, 416, "text/plain", new byte[0]);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", ext.equals("mp4") ? "video/mp4" : ext.equals("mkv") ? "video/x-matroska" : ext.equals("ts") ? "video/mp2t" : "application/octet-stream");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, to - from + 1);
		int salt = StandIns.hash(seed);
		byte[] buffer = new byte[16384];
		try (OutputStream out = ex.getResponseBody()) {
			for (long at = from; at <= to; ) {
				int n = (int) Math.min(buffer.length, to - at + 1);
				for (int i = 0; i < n; i++) {
					// The content is an arithmetic pattern, not media. Each byte depends only on
					// its offset and the salted seed, so any two ranges of the same item agree
					// where they overlap, and seeking returns consistent bytes across requests.
					buffer[i] = (byte) ((at + i) * 31 + salt);
				}
				out.write(buffer, 0, n);
				at += n;
			}
		}
	}

	/** Catch-up: the recorded programme from start (yyyy-MM-dd:HH-mm, UTC) for duration minutes. */
	private void timeshift(HttpExchange ex, Map<String, String> q) throws Exception {
		JSONObject user = user(q.get("username"), q.get("password"));
		if (user == null || !status(user).equals("Active")) {
			StandIns.reply(ex, user == null ? 401 : 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject channel = find("live", "stream_id", q.getOrDefault("stream", ""));
		long start;
		int minutes;
		try {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			start = fmt.parse(q.getOrDefault("start", "")).getTime() / 1000L;
			minutes = Integer.parseInt(q.getOrDefault("duration", ""));
		} catch (Exception e) {
			StandIns.reply(ex, 400, "text/plain", "Bad Request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long now = System.currentTimeMillis() / 1000L;
		int archive = channel == null ? 0 : channel.optInt("tv_archive_duration", 0);
		if (archive <= 0 || start < now - archive * DAY || start >= now || minutes <= 0) {
			StandIns.reply(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// Only what has been broadcast can be served: the end is capped at now.
		long seconds = Math.min(minutes * 60L, now - start);
		file(ex, "ts", seconds * 1024L, "timeshift" + channel.getInt("stream_id") + start);
	}
}
