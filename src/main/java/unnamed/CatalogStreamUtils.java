/*
 * Turns provider catalog data into local files, in-memory entries and database rows.
 * downloadCatalog fetches a categories response and a streams response through copyUrlToWriter and
 * splices them into one JSON object on disk. collectStreamIds, loadLiveStreams and loadSeriesShows
 * later stream-parse such files with JsonReader, using readStringValue to turn each field into a
 * string. The three sync methods instead open two HTTP connections and hand both input streams to
 * a LiveCatalogCache or CatalogDatabase. The file readers give up silently on missing, tiny or
 * malformed files, while download and sync failures propagate as exceptions.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Catalog helpers: stream-based JSON parsing, file I/O, and network sync
 * methods.
 */
public abstract class CatalogStreamUtils {

	/**
	 * Matches a standalone four-digit year from 1900 to 2099; the word boundaries reject digits
	 * inside longer numbers, so "12001" yields no match while "(2001)" does.
	 */
	public static final Pattern YEAR_PATTERN = Pattern.compile("\\b(19\\d\\d|20\\d\\d)\\b");

	/** Collect stream IDs from a catalog file into a HashSet. */
	public static void collectStreamIds(File file, HashSet<String> out) {
		// Files under 64 bytes are treated as absent; this is the same floor downloadCatalog
		// enforces, so a truncated or empty catalog adds nothing to out.
		if (!file.isFile() || file.length() < 64)
			return;
		// Ids are added as each object closes, so a parse error part-way leaves out holding the
		// ids read before it.
		try (FileInputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
				BufferedReader br = new BufferedReader(isr, 32768);
				JsonReader reader = new JsonReader(br)) {

			// Only top-level arrays under the four listed keys are read; every other top-level
			// value, including those keys when they hold a non-array, is skipped whole.
			reader.beginObject();
			while (reader.hasNext()) {
				String key = reader.nextName();
				if ("channels".equals(key) || "streams".equals(key) || "movies".equals(key) || "shows".equals(key)) {
					if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						reader.beginArray();
						while (reader.hasNext()) {
							reader.beginObject();
							String epg = "";
							String sid = "";
							while (reader.hasNext()) {
								String ik = reader.nextName();
								if ("epg_channel_id".equals(ik)) {
									epg = readStringValue(reader);
								} else if ("stream_id".equals(ik)) {
									sid = readStringValue(reader);
								} else if ("name".equals(ik)) {
									readStringValue(reader);
								} else {
									reader.skipValue();
								}
							}
							reader.endObject();

							// The EPG id and the stream id go into the same set, so callers get
							// one mixed pool of identifiers.
							if (epg != null && !epg.isEmpty()) {
								out.add(epg);
							}
							// A stream id of "0" is excluded, as the loaders below also drop
							// entries whose id stays "0"; a JSON null comes back from
							// readStringValue as "" and fails the empty check.
							if (sid != null && !sid.isEmpty() && !"0".equals(sid)) {
								out.add(sid);
							}
						}
						reader.endArray();
					} else {
						reader.skipValue();
					}
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

		} catch (Exception e) {
			// Unreadable catalogs are ignored.
		}
	}

	/**
	 * Download categories + streams from the provider and write a temporary
	 * file which is then moved to the final location.
	 *
	 * @param baseUrl          provider base URL
	 * @param credentials      username/password query string already built
	 * @param categoriesAction API action name for categories
	 * @param streamsAction    API action name for streams
	 * @param outKey           top-level key containing the streams array in the
	 *                         resulting JSON
	 * @param destFile         final destination file
	 */
	public static void downloadCatalog(String baseUrl, String credentials, String categoriesAction,
			String streamsAction, String outKey, File destFile) throws Exception {
		// The catalog is assembled in a sibling file named after destFile plus ".tmp", so a failed
		// download leaves destFile alone; a stale temp file from an earlier run is removed first.
		File tmpFile = new File(destFile.getAbsolutePath() + ".tmp");
		if (tmpFile.exists())
			tmpFile.delete();

		File parent = tmpFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}

		// Both requests use the same endpoint and credentials and differ only in the action
		// parameter.
		String catUrl = baseUrl + "/player_api.php?" + credentials + "&action=" + categoriesAction;
		String streamsUrl = baseUrl + "/player_api.php?" + credentials + "&action=" + streamsAction;

		try {
			try (BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(tmpFile), StandardCharsets.UTF_8), 32768)) {

				// The two responses are copied verbatim between hand-written JSON text, giving
				// {"categories":<first body>,"<outKey>":<second body>}; the result is valid JSON
				// only if each body is itself one JSON value, and with outKey "streams" the
				// loaders find the array under that key.
				writer.write("{\"categories\":");
				copyUrlToWriter(catUrl, writer);
				writer.write(",\"" + outKey + "\":");
				copyUrlToWriter(streamsUrl, writer);
				writer.write("}");
				writer.flush();
			}

			// With outKey "streams" the wrapper text alone is 26 bytes, so two empty bodies give a
			// 26-byte file that this check rejects before it can replace destFile.
			long tmpSize = tmpFile.length();
			if (tmpSize < 64) {
				tmpFile.delete();
				throw new Exception("Downloaded catalog too small (" + tmpSize + " bytes)");
			}

			// Overwrite existing file.
			if (destFile.exists()) {
				destFile.delete();
			}

			if (!tmpFile.renameTo(destFile)) {
				// Fallback when rename fails: stream-copy the temporary file.
				try (FileInputStream srcIn = new FileInputStream(tmpFile);
						FileOutputStream dstOut = new FileOutputStream(destFile)) {
					byte[] buf = new byte[16384];
					int n;
					while ((n = srcIn.read(buf)) != -1) {
						dstOut.write(buf, 0, n);
					}
				}
				// After a successful copy the temporary file is removed so the next run starts
				// clean.
				tmpFile.delete();
			}
			Log.i("CatalogStreamUtils",
					"Catalog assembled successfully: " + destFile.getName() + " (" + destFile.length() + " bytes)");
		} catch (Throwable t) {
			// Cleanup tmp on error
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			// Any failure, from copyUrlToWriter, the size check or the move, is rethrown with
			// destFile's name and the original as cause, after the temp file is deleted.
			throw new Exception("Failed assembling " + destFile.getName() + ": " + t.getMessage(), t);
		}
	}

	/**
	 * Extract the last 4-digit year (1900–2099) from a raw title string. Returns
	 * 0 if none is found.
	 */
	public static int parseYear(String title) {
		if (title == null)
			return 0;
		Matcher m = YEAR_PATTERN.matcher(title);
		// Each match overwrites last, so the final year wins: "Show 1999 Remake 2021" returns
		// 2021, and a title with no year returns 0.
		int last = 0;
		while (m.find()) {
			try {
				last = Integer.parseInt(m.group(1));
			} catch (Exception ignored) {
			}
		}
		return last;
	}

	/**
	 * Stream-parse a live catalog file and append channel {@link MediaEntry}
	 * objects into the supplied output list.
	 */
	public static void loadLiveStreams(File file, ArrayList<MediaEntry> out, HashSet<String> liveFavIds) {
		if (!file.isFile() || file.length() < 64)
			return;
		// The category map is filled while reading, so names resolve only for categories that
		// appear before the streams array, which is the order downloadCatalog writes; streams read
		// earlier fall back to "Live".
		HashMap<String, String> categories = new HashMap<>();
		try (FileInputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
				BufferedReader br = new BufferedReader(isr, 32768);
				JsonReader reader = new JsonReader(br)) {

			reader.beginObject();
			while (reader.hasNext()) {
				String key = reader.nextName();
				if ("categories".equals(key)) {
					if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						reader.beginArray();
						while (reader.hasNext()) {
							reader.beginObject();
							String cid = "";
							String cname = "Live";
							while (reader.hasNext()) {
								String ik = reader.nextName();
								if ("category_id".equals(ik)) {
									cid = readStringValue(reader);
								} else if ("category_name".equals(ik)) {
									cname = readStringValue(reader);
								} else {
									reader.skipValue();
								}
							}
							reader.endObject();
							// Categories with no id are not stored, and a stream with no
							// category_id then finds no match and gets "Live".
							if (!cid.isEmpty()) {
								categories.put(cid, cname);
							}
						}
						reader.endArray();
					} else {
						reader.skipValue();
					}
				} else if ("channels".equals(key) || "streams".equals(key)) {
					if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						// pos counts only entries that are kept, starting at 1, so it records each
						// channel's order among those actually added.
						int pos = 1;
						reader.beginArray();
						while (reader.hasNext()) {
							reader.beginObject();
							String streamId = "0";
							String itemTitle = "Channel";
							String categoryId = "";
							String iconUrl = "";
							String epgId = "";
							while (reader.hasNext()) {
								String ik = reader.nextName();
								if ("stream_id".equals(ik)) {
									streamId = readStringValue(reader);
								} else if ("name".equals(ik)) {
									itemTitle = readStringValue(reader);
								} else if ("category_id".equals(ik)) {
									// intern() makes repeated category ids share one String
									// instance across all entries.
									categoryId = readStringValue(reader).intern();
								} else if ("stream_icon".equals(ik)) {
									iconUrl = readStringValue(reader);
								} else if ("epg_channel_id".equals(ik)) {
									epgId = readStringValue(reader);
								} else {
									reader.skipValue();
								}
							}
							reader.endObject();

							// Objects lacking stream_id keep the default "0" and are dropped; a
							// stream_id of JSON null reads as "" and is kept.
							if (!"0".equals(streamId)) {
								String catName = categories.containsKey(categoryId) ? categories.get(categoryId) : "Live";
								// Favourites are matched on the id string as read, so a numeric 42
								// and a string "42" both match "42"; liveFavIds must not be null.
								boolean isFav = liveFavIds.contains(streamId);
								out.add(new MediaEntry(0, streamId, itemTitle, categoryId, catName, iconUrl, epgId, pos++,
										isFav));
							}
						}
						reader.endArray();
					} else {
						reader.skipValue();
					}
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			// Unreadable catalogs are ignored.
		}
	}

	/**
	 * Stream-parse a series catalog file and append show {@link MediaEntry}
	 * objects into the supplied output list.
	 */
	public static void loadSeriesShows(File file, ArrayList<MediaEntry> out, HashSet<String> shFavIds) {
		if (!file.isFile() || file.length() < 64)
			return;
		HashMap<String, String> categories = new HashMap<>();
		try (FileInputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
				BufferedReader br = new BufferedReader(isr, 32768);
				JsonReader reader = new JsonReader(br)) {

			reader.beginObject();
			while (reader.hasNext()) {
				String key = reader.nextName();
				// Parsing mirrors loadLiveStreams, with "Series" as the fallback category name,
				// and likewise needs categories to come before the shows array to resolve names.
				if ("categories".equals(key)) {
					if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						reader.beginArray();
						while (reader.hasNext()) {
							reader.beginObject();
							String cid = "";
							String cname = "Series";
							while (reader.hasNext()) {
								String ik = reader.nextName();
								if ("category_id".equals(ik)) {
									cid = readStringValue(reader);
								} else if ("category_name".equals(ik)) {
									cname = readStringValue(reader);
								} else {
									reader.skipValue();
								}
							}
							reader.endObject();
							if (!cid.isEmpty()) {
								categories.put(cid, cname);
							}
						}
						reader.endArray();
					} else {
						reader.skipValue();
					}
				} else if ("shows".equals(key) || "series".equals(key)) {
					if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						reader.beginArray();
						while (reader.hasNext()) {
							reader.beginObject();
							String seriesId = "0";
							String itemTitle = "Show";
							String categoryId = "";
							String coverUrl = "";
							while (reader.hasNext()) {
								String ik = reader.nextName();
								if ("series_id".equals(ik)) {
									seriesId = readStringValue(reader);
								} else if ("name".equals(ik)) {
									itemTitle = readStringValue(reader);
								} else if ("category_id".equals(ik)) {
									categoryId = readStringValue(reader).intern();
								} else if ("cover".equals(ik)) {
									coverUrl = readStringValue(reader);
								} else {
									reader.skipValue();
								}
							}
							reader.endObject();

							// A missing series_id leaves "0" and the show is dropped; shFavIds is
							// matched on the series id string.
							if (!"0".equals(seriesId)) {
								String catName = categories.containsKey(categoryId) ? categories.get(categoryId) : "Series";
								boolean isFav = shFavIds.contains(seriesId);
								// Shows pass MEDIA_SERIES where channels pass 0, with no EPG id and
								// position 0.
								out.add(new MediaEntry(CatalogDatabase.MEDIA_SERIES, seriesId, itemTitle, categoryId, catName, coverUrl, "", 0, isFav));
							}
						}
						reader.endArray();
					} else {
						reader.skipValue();
					}
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			// Unreadable catalogs are ignored.
		}
	}

	/** Read an integer value from the current JSON token. */
	public static int readIntValue(JsonReader r) {
		// Every failure path returns 0: a decimal such as 12.5 makes nextInt throw, a string like
		// "abc" fails parseInt, an empty string skips parsing, and booleans, arrays or objects are
		// skipped.
		try {
			JsonToken t = r.peek();
			if (t == JsonToken.NUMBER) {
				return r.nextInt();
			} else if (t == JsonToken.STRING) {
				String s = r.nextString();
				if (s != null && !s.isEmpty()) {
					return Integer.parseInt(s);
				}
			} else if (t == JsonToken.NULL) {
				r.nextNull();
				return 0;
			} else {
				r.skipValue();
			}
		} catch (Exception ignored) {
		}
		return 0;
	}

	/** Read a string value from the current JSON token. */
	public static String readStringValue(JsonReader r) throws IOException {
		// Consumes one value and turns it into a string so callers can compare ids with equals and
		// isEmpty: numbers come back in long form, so 42 becomes "42", while null, booleans,
		// arrays and objects all become "".
		JsonToken t = r.peek();
		if (t == JsonToken.STRING) {
			return r.nextString();
		} else if (t == JsonToken.NUMBER) {
			return String.valueOf(r.nextLong());
		} else if (t == JsonToken.NULL) {
			r.nextNull();
			return "";
		} else {
			r.skipValue();
			return "";
		}
	}

	/** Stream the content of a URL directly into a BufferedWriter. */
	public static void copyUrlToWriter(String urlStr, BufferedWriter w) throws Exception {
		// Opening the connection sends nothing yet; getResponseCode sends the request and waits,
		// bounded by a 15-second connect and 120-second read timeout.
		HttpURLConnection c = (HttpURLConnection) URI.create(urlStr).toURL().openConnection();
		c.setRequestProperty("User-Agent", "TiviMate/5.3.3");
		c.setConnectTimeout(15000);
		c.setReadTimeout(120000);

		int code = c.getResponseCode();
		// Any status other than 200, including other 2xx codes, aborts before anything is written
		// to w, and the message carries the code and URL.
		if (code != 200) {
			c.disconnect();
			throw new Exception("HTTP " + code + " from endpoint: " + urlStr);
		}

		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), 32768)) {
			char[] cb = new char[16384];
			int read;
			// The body is decoded as UTF-8 and copied in chunks of up to 16384 chars; w is not
			// flushed here, and downloadCatalog flushes once both bodies are written.
			while ((read = reader.read(cb)) != -1) {
				w.write(cb, 0, read);
			}
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Download categories + streams from the provider, store results in the
	 * LiveCatalogCache via {@code syncFromStreams()}, and report progress.
	 */
	public static boolean syncLiveCatalog(String baseUrl, String credentials, LiveCatalogCache store, String tag,
			AdsListenerConsumer progressCb) throws IOException {
		String catUrl = baseUrl + "/player_api.php?" + credentials + "&action=get_live_categories";
		String streamsUrl = baseUrl + "/player_api.php?" + credentials + "&action=get_live_streams";

		if (progressCb != null) {
			// Progress 5 is reported before any network work; the same callback is then passed to
			// syncFromStreams.
			progressCb.report(5);
		}

		// Both connections are set up before either is read; getInputStream in the try header
		// sends each request, categories first, and an HTTP error status surfaces there as an
		// IOException.
		HttpURLConnection catConn = (HttpURLConnection) URI.create(catUrl).toURL().openConnection();
		catConn.setConnectTimeout(10000);
		catConn.setReadTimeout(30000);
		catConn.setRequestProperty("User-Agent", "TVPlus/1.0");

		HttpURLConnection streamsConn = (HttpURLConnection) URI.create(streamsUrl).toURL().openConnection();
		streamsConn.setConnectTimeout(10000);
		streamsConn.setReadTimeout(60000);
		streamsConn.setRequestProperty("User-Agent", "TVPlus/1.0");

		// If opening the streams body fails, the categories stream already opened is closed by
		// try-with-resources, and the finally block disconnects both connections in every case.
		try (InputStream catIn = catConn.getInputStream();
				InputStream streamsIn = streamsConn.getInputStream()) {
			return store.syncFromStreams(catIn, streamsIn, tag, progressCb);
		} finally {
			catConn.disconnect();
			streamsConn.disconnect();
		}
	}

	/**
	 * Download VOD categories + streams via two-part fetch and sync into the
	 * CatalogDatabase. Returns the movie count from the database.
	 */
	public static int syncVodCatalog(CatalogDatabase db, String baseUrl,
			String credentials) throws IOException {
		String catUrl = baseUrl + "/player_api.php?" + credentials + "&action=get_vod_categories";
		String streamsUrl = baseUrl + "/player_api.php?" + credentials + "&action=get_vod_streams";

		HttpURLConnection catConn = (HttpURLConnection) URI.create(catUrl).toURL().openConnection();
		catConn.setConnectTimeout(10000);
		catConn.setReadTimeout(30000);
		catConn.setRequestProperty("User-Agent", "TVPlus/1.0");

		HttpURLConnection streamsConn = (HttpURLConnection) URI.create(streamsUrl).toURL().openConnection();
		streamsConn.setConnectTimeout(10000);
		streamsConn.setReadTimeout(60000);
		streamsConn.setRequestProperty("User-Agent", "TVPlus/1.0");

		try (InputStream catIn = catConn.getInputStream();
				InputStream streamsIn = streamsConn.getInputStream()) {
			// The sync time is passed to syncCatalog as a string of epoch milliseconds.
			String now = String.valueOf(System.currentTimeMillis());
			db.syncCatalog(catIn, streamsIn, now);
			// The count runs while holding db's monitor, so it cannot interleave with other code
			// that synchronizes on the same instance.
			synchronized (db) {
				return CatalogDatabase.countMovies(db.getReadableDatabase());
			}
		} finally {
			catConn.disconnect();
			streamsConn.disconnect();
		}
	}

	/**
	 * Download Series categories + streams via two-part fetch and sync into the
	 * CatalogDatabase. Returns the show count from the database.
	 */
	public static int syncSeriesCatalog(CatalogDatabase db, String baseUrl,
			String credentials) throws IOException {
		// Same flow as syncVodCatalog, except for the series actions and counting shows instead of
		// movies.
		String catUrl = baseUrl + "/player_api.php?" + credentials + "&action=get_series_categories";
		String seriesUrl = baseUrl + "/player_api.php?" + credentials + "&action=get_series";

		HttpURLConnection catConn = (HttpURLConnection) URI.create(catUrl).toURL().openConnection();
		catConn.setConnectTimeout(10000);
		catConn.setReadTimeout(30000);
		catConn.setRequestProperty("User-Agent", "TVPlus/1.0");

		HttpURLConnection seriesConn = (HttpURLConnection) URI.create(seriesUrl).toURL().openConnection();
		seriesConn.setConnectTimeout(10000);
		seriesConn.setReadTimeout(60000);
		seriesConn.setRequestProperty("User-Agent", "TVPlus/1.0");

		try (InputStream catIn = catConn.getInputStream();
				InputStream seriesIn = seriesConn.getInputStream()) {
			String now = String.valueOf(System.currentTimeMillis());
			db.syncCatalog(catIn, seriesIn, now);
			synchronized (db) {
				return CatalogDatabase.countShows(db.getReadableDatabase());
			}
		} finally {
			catConn.disconnect();
			seriesConn.disconnect();
		}
	}
}
