/*
 * Runs catalog search for a media app across four stores: in-memory entries, one or more movie
 * databases, one or more series databases and one or more live-channel full-text caches.
 * getInstance hands out one shared instance. runWhenReady either runs a callback at once or queues
 * it and starts a single CatalogRefreshTask on a one-thread executor. search picks stores by mode,
 * merges and deduplicates their rows, tags each row with its playlist and sorts by relevance. Cast
 * results are cached in memory and in SharedPreferences under a slug of the query. release closes
 * every database and resets the ready and loading flags, so the next runWhenReady starts a new
 * refresh.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchIndex {
   /**
    * Created lazily by the synchronized getInstance and never replaced afterward, even by release.
    */
   public static SearchIndex instance;
   /**
    * Each SourceItem supplies a cache helper that search locks and queries through channels_fts;
    * release closes these helpers and clears the list.
    */
   public final CopyOnWriteArrayList liveSources;
   /**
    * Read and set only under the instance lock in runWhenReady, so at most one refresh is
    * submitted while one is already loading; release sets it back to false.
    */
   public boolean loading;
   /**
    * Each ResultHolder's item is the movie database for one playlist, used for title, genre and
    * cast queries.
    */
   public final CopyOnWriteArrayList movieSources;
   /**
    * A single thread, so refresh tasks submitted here run one after another, never in parallel.
    */
   public final ExecutorService executor;
   /**
    * Callbacks that arrived before the index was ready; they are added under the instance lock.
    */
   public final ArrayList pendingCallbacks;
   /**
    * In-memory entries guarded by the instance lock: search copies them under it, and
    * refreshFavorites and release change them under it.
    */
   public final ArrayList items;
   /**
    * Each ProgramRef's source is the series database for one playlist, used the same way as
    * movieSources.
    */
   public final CopyOnWriteArrayList seriesSources;
   public boolean ready;
   /**
    * Maps a slugified cast query to its result list, filled from SharedPreferences on a miss and
    * by search in cast mode; release does not clear it.
    */
   public final ConcurrentHashMap castResultCache;

   public SearchIndex() {
      this.items = new ArrayList();
      this.executor = Executors.newSingleThreadExecutor();
      this.ready = false;
      this.loading = false;
      this.movieSources = new CopyOnWriteArrayList();
      this.seriesSources = new CopyOnWriteArrayList();
      this.liveSources = new CopyOnWriteArrayList();
      this.pendingCallbacks = new ArrayList();
      this.castResultCache = new ConcurrentHashMap();
   }

   public static synchronized SearchIndex getInstance() {
      if (instance == null) {
         instance = new SearchIndex();
      }

      return instance;
   }

   /**
    * Lowercases both strings and turns each run of non-alphanumeric characters into one space, so
    * "Spider-Man!" becomes "spider man". The word must then appear as whole tokens, so "meg"
    * matches "Tom Hanks, Meg Ryan" but "me" does not. A null argument or a word with no ASCII
    * letters or digits gives false.
    */
   public static boolean matchesWord(String text, String word) {
      if (text != null && word != null) {
         String normalizedText = text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
         String normalizedWord = word.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
         if (!normalizedWord.isEmpty() && UiHelpers.concat3(" ", normalizedText, " ").contains(" " + normalizedWord + " ")) {
            return true;
         }
      }

      return false;
   }

   /**
    * Example: "Tom Hanks!" becomes "tom_hanks!", then "tom_hanks_", and the edges are trimmed to
    * "tom_hanks". A query with no ASCII letters or digits slugifies to an empty key, which the
    * cast cache methods treat as "do not load or store".
    */
   public static String slugify(String text) {
      return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
   }

   // Cached cast results expire after one day
   public static ArrayList loadCastResults(Context context, String key) {
      // An empty key means there is nothing to look up, so null is returned.
      if (!key.isEmpty()) {
         String stored = context.getSharedPreferences("actor_search_results_v6", Context.MODE_PRIVATE).getString(key, "");
         if (!stored.isEmpty()) {
            try {
               JSONObject payload = new JSONObject(stored);
               // A missing "saved" field reads as 0, which makes the entry look expired.
               if (System.currentTimeMillis() - payload.optLong("saved", 0L) > 86400000L) {
                  return null;
               }

               JSONArray array = payload.optJSONArray("items");
               // An empty stored array counts as a cache miss rather than a valid empty result, so
               // callers recompute.
               if (array == null || array.length() == 0) {
                  return null;
               }

               ArrayList entries = new ArrayList();

               for (int index = 0; index < array.length(); ++index) {
                  JSONObject object = array.optJSONObject(index);
                  if (object != null) {
                     // These JSON keys must stay identical to the ones saveCastResults writes, or
                     // the fields come back empty.
                     MediaEntry entry = new MediaEntry(object.optInt("type"), object.optString("id"), object.optString("name"), object.optString("categoryId"), object.optString("categoryName"), object.optString("iconUrl"), object.optString("extra"), object.optInt("channelNumber"), object.optBoolean("favorite"), object.optString("playlistId"), object.optString("playlistName"), object.optString("detail"));
                     entry.updateDetails((float) object.optDouble("rating", 0.0D), object.optInt("year"), object.optString("plot"), object.optString("cast"));
                     entry.setArtwork(object.optString("tmdbId"), object.optString("imdbId"));
                     entries.add(entry);
                  }
               }

               // If no element was a JSON object, this still returns null. Malformed JSON is
               // caught below and also returns null, so null always means "recompute".
               if (!entries.isEmpty()) {
                  return entries;
               }
            } catch (Exception e) {
            }
         }
      }

      return null;
   }

   // Only movie and series entries are persisted
   public static void saveCastResults(Context context, String key, ArrayList entries) {
      // An empty key or empty list writes nothing. A list holding only live entries still writes
      // an empty array, which loadCastResults then treats as a miss.
      if (!key.isEmpty() && !entries.isEmpty()) {
         try {
            JSONArray array = new JSONArray();

            int size = entries.size();
            for (int index = 0; index < size; ++index) {
               MediaEntry entry = (MediaEntry) entries.get(index);
               if (entry.mediaType == CatalogDatabase.MEDIA_MOVIE || entry.mediaType == CatalogDatabase.MEDIA_SERIES) {
                  array.put((new JSONObject()).put("type", entry.mediaType).put("id", entry.id).put("name", entry.name).put("categoryId", entry.categoryId).put("categoryName", entry.categoryName).put("iconUrl", entry.imageUrl).put("extra", entry.extensionOrEpgId).put("channelNumber", entry.channelNumber).put("favorite", entry.favorite).put("playlistId", entry.playlistId).put("playlistName", entry.playlistName).put("detail", entry.detailLabel).put("rating", entry.rating).put("year", entry.year).put("plot", entry.plot).put("cast", entry.cast).put("tmdbId", entry.tmdbId).put("imdbId", entry.imdbId));
               }
            }

            // The timestamp stored here is what loadCastResults compares against the current time.
            JSONObject payload = (new JSONObject()).put("saved", System.currentTimeMillis()).put("items", array);
            // apply() writes asynchronously; the in-memory cache in search is updated separately
            // before this call.
            context.getSharedPreferences("actor_search_results_v6", Context.MODE_PRIVATE).edit().putString(key, payload.toString()).apply();
         } catch (Exception e) {
         }
      }
   }

   /**
    * Returns 5 for Dolby Vision, 4 for 4K/UHD/2160P/HDR, 3 for 1080P/FHD/60FPS, 2 for 720P/HD/HEVC
    * and 1 otherwise, checking the higher tiers first. For example, "Movie 4K HEVC" gives 4, not
    * 2. The third argument only takes part in the Dolby Vision test, because it is left out of the
    * combined string.
    */
   public static int getQualityRank(String first, String second, String third, String fourth) {
      if (isDolbyVision(first, second, third, fourth)) {
         return 5;
      } else {
         String combined = ((first == null ? "" : first) + " " + (second == null ? "" : second) + " " + (fourth == null ? "" : fourth)).toUpperCase(Locale.ROOT);
         if (!combined.contains("4K") && !combined.contains("UHD") && !combined.contains("2160P") && !combined.contains("HDR")) {
            if (!combined.contains("1080P") && !combined.contains("FHD") && !combined.contains("60FPS")) {
               // "HD" is a plain substring test, so any text containing those two letters, such as
               // "HDTV", lands in tier 2.
               return !combined.contains("720P") && !combined.contains("HD") && !combined.contains("HEVC") ? 1 : 2;
            } else {
               return 3;
            }
         } else {
            return 4;
         }
      }
   }

   public static boolean isDolbyVision(String first, String second, String third, String fourth) {
      // The four arguments are joined with single spaces, so a token such as "DV" in the second to
      // fourth argument is preceded by a space and can match " DV ".
      String combined = ((first == null ? "" : first) + " " + (second == null ? "" : second) + " " + (third == null ? "" : third) + " " + (fourth == null ? "" : fourth)).toUpperCase(Locale.ROOT);
      return combined.contains("4KDV") || combined.contains("DOLBY VISION") || combined.contains("DOLBY-VISION") || combined.contains("DOVI") || combined.contains(" DV ") || combined.contains("[DV]") || combined.contains("(DV)") || combined.contains(".DV.") || combined.contains("-DV-") || combined.contains("DV HDR") || combined.contains("HDR DV");
   }

   /**
    * A null query sorts as an empty query. Collections.sort is stable, so entries the comparator
    * ranks equal keep their merge order.
    */
   public static void sortByRelevance(ArrayList entries, String query, int mode) {
      String lowerQuery = query != null ? query.toLowerCase(Locale.ROOT) : "";
      Collections.sort(entries, new RelevanceComparator(lowerQuery, mode));
   }

   /**
    * Example: "  Star   Wars " becomes "star wars"; null gives "". This is the key used to
    * deduplicate history entries.
    */
   public static String normalizeKey(String text) {
      if (text == null) {
         return "";
      } else {
         return text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
      }
   }

   /**
    * Reads a JSON array string. Entries are deduplicated by normalizeKey, keeping the first
    * occurrence with its original casing and with inner whitespace collapsed. Blank entries are
    * skipped. For example, ["Batman","batman ","  "] yields ["Batman"]. Malformed JSON fails in
    * the JSONArray constructor and yields an empty list.
    */
   public static ArrayList getSearchHistory(Context context) {
      String stored = context.getSharedPreferences("search_prefs", Context.MODE_PRIVATE).getString("history", "[]");
      ArrayList history = new ArrayList();
      HashSet seen = new HashSet();

      try {
         JSONArray array = new JSONArray(stored);

         for (int index = 0; index < array.length(); ++index) {
            String entry = array.optString(index, "").trim();
            String key = normalizeKey(entry);
            if (!key.isEmpty() && seen.add(key)) {
               history.add(entry.replaceAll("\\s+", " "));
            }
         }
      } catch (Exception e) {
      }

      return history;
   }

   public static HashSet getFavoriteIds(Context context, String key) {
      // Copies the stored set into a new HashSet so callers can add to it; a missing key gives an
      // empty set.
      return new HashSet(context.getSharedPreferences("favorites", Context.MODE_PRIVATE).getStringSet(key, Collections.emptySet()));
   }

   /**
    * Merges the "movies" favorites set with boolean flags in vod_favorites whose keys start with
    * wl_movie_ or fav_movie_ and are true. Non-Boolean values and false flags are ignored.
    */
   public static HashSet getFavoriteMovieIds(Context context) {
      HashSet ids = new HashSet(getFavoriteIds(context, "movies"));

      for (Map.Entry entry : context.getSharedPreferences("vod_favorites", Context.MODE_PRIVATE).getAll().entrySet()) {
         String key = (String) entry.getKey();
         if ((key.startsWith("wl_movie_") || key.startsWith("fav_movie_")) && Boolean.TRUE.equals(entry.getValue())) {
            // The id is whatever follows the first "movie_". For example, "fav_movie_123" has
            // "movie_" at index 4, so the substring starts at 10 and gives "123".
            ids.add(key.substring(key.indexOf("movie_") + 6));
         }
      }

      return ids;
   }

   public static HashSet getFavoriteSeriesIds(Context context) {
      HashSet ids = new HashSet(getFavoriteIds(context, "series"));

      for (Map.Entry entry : context.getSharedPreferences("vod_favorites", Context.MODE_PRIVATE).getAll().entrySet()) {
         String key = (String) entry.getKey();
         if ((key.startsWith("wl_series_") || key.startsWith("fav_series_")) && Boolean.TRUE.equals(entry.getValue())) {
            // Example: "wl_series_77" has "series_" at index 3, so the substring starts at 10 and
            // gives "77".
            ids.add(key.substring(key.indexOf("series_") + 7));
         }
      }

      return ids;
   }

   /**
    * Uses the same slug key as cast mode in search: memory first, then SharedPreferences, saving
    * any hit in memory. A hit is returned as a fresh copy so callers cannot change the cached
    * list. A miss returns the shared immutable empty list.
    */
   public final List getCastResults(Context context, String query) {
      String key = slugify(query);
      ConcurrentHashMap cache = this.castResultCache;
      List cached = (List) cache.get(key);
      if (cached == null) {
         cached = loadCastResults(context, key);
         if (cached != null) {
            cache.put(key, cached);
         }
      }

      return cached == null ? Collections.EMPTY_LIST : new ArrayList(cached);
   }

   /**
    * When ready, favorites are refreshed and the callback runs on the caller's thread while the
    * instance lock is held. Otherwise the callback is queued. Only the first caller that finds
    * loading false sets it and submits a refresh; later callers only queue.
    */
   public final void runWhenReady(Context context, ResultCallback callback) {
      synchronized (this) {
         if (this.ready) {
            this.refreshFavorites(context);
            callback.onResult();
            return;
         }

         this.pendingCallbacks.add(callback);
         if (this.loading) {
            return;
         }

         this.loading = true;
      }

      // Submitted after the lock is released; the loading flag already set under the lock keeps
      // concurrent callers from submitting a second task.
      this.executor.submit(new CatalogRefreshTask(this, context, (byte) 0));
   }

   // Modes: 0 all, 1 live, 2 movies, 3 series, 4 favorites, 5 cast, 6 genre
   public final ArrayList search(Context context, int mode, String query) {
      ConcurrentHashMap cache = this.castResultCache;
      CopyOnWriteArrayList seriesSources = this.seriesSources;
      CopyOnWriteArrayList movieSources = this.movieSources;
      // Runs first so that the favorite flags on in-memory entries, which mode 4 filters on, match
      // the stored favorites.
      this.refreshFavorites(context);
      String normalizedQuery;
      if (query == null) {
         normalizedQuery = "";
      } else {
         normalizedQuery = query.trim().toLowerCase();
      }

      boolean empty = normalizedQuery.isEmpty();

      // A non-empty cast query is served from the memory or preference cache when possible,
      // skipping all database work.
      if (mode == 5 && !empty) {
         String key = slugify(normalizedQuery);
         List cached = (List) cache.get(key);
         if (cached == null) {
            cached = loadCastResults(context, key);
            if (cached != null) {
               cache.put(key, cached);
            }
         }

         if (cached != null) {
            ArrayList sorted = new ArrayList(cached);
            // The cached list is copied before sorting so that the shared cached list is never
            // reordered.
            sortByRelevance(sorted, normalizedQuery, 0);
            return sorted;
         }
      }

      ArrayList results = new ArrayList();
      HashSet favoriteMovies = getFavoriteMovieIds(context);
      HashSet favoriteSeries = getFavoriteSeriesIds(context);
      ArrayList snapshotItems;
      // Iterating a copy lets the rest of search run without the lock while refreshFavorites or
      // release change items.
      synchronized (this) {
         snapshotItems = new ArrayList(this.items);
      }
      if (empty) {
         // Without a query only the favorites view lists anything
         if (mode == 4) {
            // In-memory favorites are added without a cap, so this part alone can exceed 300
            // entries.
            int itemCount = snapshotItems.size();
            for (int index = 0; index < itemCount; ++index) {
               MediaEntry entry = (MediaEntry) snapshotItems.get(index);
               if (entry.favorite) {
                  results.add(entry);
               }
            }

            for (ResultHolder holder : (CopyOnWriteArrayList<ResultHolder>) movieSources) {
               if (results.size() >= 300) {
                  break;
               }

               // Each source is asked only for the remaining budget with the favorites-only flag
               // set. For example, after 280 in-memory favorites the first movie source is asked
               // for 20, and the loop stops once the total reaches 300.
               ArrayList found = holder.item.search("", 300 - results.size(), favoriteMovies, true);
               int foundCount = found.size();
               for (int index = 0; index < foundCount; ++index) {
                  results.add(((MediaEntry) found.get(index)).copyWithPlaylist(holder.playlistId, holder.playlistName));
               }
            }

            for (ProgramRef ref : (CopyOnWriteArrayList<ProgramRef>) seriesSources) {
               if (results.size() >= 300) {
                  break;
               }

               ArrayList found = ref.source.search("", 300 - results.size(), favoriteSeries, true);
               int foundCount = found.size();
               for (int index = 0; index < foundCount; ++index) {
                  results.add(((MediaEntry) found.get(index)).copyWithPlaylist(ref.playlistId, ref.playlistName));
               }
            }

            sortByRelevance(results, normalizedQuery, 0);
            // The final list is capped at 500, and the sublist is copied so the caller does not
            // get a view backed by the larger list.
            if (results.size() > 500) {
               List limited = results.subList(0, 500);
               return new ArrayList(limited);
            }
         }
      } else {
         // Terms split on whitespace drive the in-memory scan; the full normalized query is what
         // gets passed to the database searches.
         String[] terms = normalizedQuery.split("\\s+");
         // Maps the query to a known genre. For example, "Sci-Fi" becomes "sci fi" and is treated
         // as "science fiction", and "Horror!" becomes "horror". Any other query leaves genre
         // null.
         String plainQuery = normalizedQuery.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
         String genre;
         if (!plainQuery.equals("sci fi") && !plainQuery.equals("scifi") && !plainQuery.equals("science fiction")) {
            String[] genres = new String[]{"action", "comedy", "horror", "animation", "drama", "romance", "thriller", "crime", "adventure", "fantasy", "documentary", "mystery", "family", "western"};
            genre = null;
            for (String candidate : genres) {
               if (candidate.equals(plainQuery)) {
                  genre = candidate;
                  break;
               }
            }
         } else {
            genre = "science fiction";
         }

         // Mode 6 always takes the genre path. With a non-genre query that means no store is
         // queried and the result is empty. Mode 0 takes the genre path only when the query is
         // exactly a genre word.
         boolean genreSearch = mode == 6 || (mode == 0 && genre != null);

         // Keys are playlistId::id, shared by the in-memory scan and the live full-text step, so a
         // channel found both ways appears once. Movie and series rows are not checked against
         // this set.
         HashSet seen = new HashSet();
         // Live items already in memory must contain every term
         if (!genreSearch && (mode == 0 || mode == 1 || mode == 4)) {
            int itemCount = snapshotItems.size();
            for (int index = 0; index < itemCount; ++index) {
               MediaEntry entry = (MediaEntry) snapshotItems.get(index);
               if (mode == 4 && !entry.favorite) {
                  continue;
               }

               boolean matchesAll = true;
               for (String term : terms) {
                  // A term also matches when it equals the channel number, so the query "5" finds
                  // channel 5 even if its title has no "5". Title checks are substring tests, so
                  // "bbc" matches "BBC One".
                  if (!entry.lowerTitle.contains(term) && !String.valueOf(entry.channelNumber).equals(term)) {
                     matchesAll = false;
                     break;
                  }
               }

               // The scan stops once 300 in-memory matches are collected.
               if (matchesAll && seen.add(entry.playlistId + "::" + entry.id)) {
                  results.add(entry);
                  if (results.size() >= 300) {
                     break;
                  }
               }
            }
         }

         // Modes 0, 2, 4, 5 and 6 include movies, and modes 0, 3, 4, 5 and 6 include series; mode
         // 1 includes neither.
         boolean includeMovies = mode == 0 || mode == 2 || mode == 5 || mode == 6 || mode == 4;

         if (includeMovies && !genreSearch && mode != 5) {
            // Splits about 150 results across sources, with a floor of 50 each: 1 source gets 150,
            // 2 get 75 each, and 3 or more get 50 each. With five sources up to 250 movie rows can
            // arrive.
            int limit = Math.max(50, 150 / Math.max(1, movieSources.size()));
            for (ResultHolder holder : (CopyOnWriteArrayList<ResultHolder>) movieSources) {
               // The last argument restricts this source to favorites only in mode 4.
               ArrayList found = holder.item.search(normalizedQuery, limit, favoriteMovies, mode == 4);
               int foundCount = found.size();
               for (int index = 0; index < foundCount; ++index) {
                  results.add(((MediaEntry) found.get(index)).copyWithPlaylist(holder.playlistId, holder.playlistName));
               }
            }
         }

         boolean includeSeries = mode == 0 || mode == 3 || mode == 5 || mode == 6 || mode == 4;

         if (includeSeries && !genreSearch && mode != 5) {
            int limit = Math.max(50, 150 / Math.max(1, seriesSources.size()));
            for (ProgramRef ref : (CopyOnWriteArrayList<ProgramRef>) seriesSources) {
               ArrayList found = ref.source.search(normalizedQuery, limit, favoriteSeries, mode == 4);
               int foundCount = found.size();
               for (int index = 0; index < foundCount; ++index) {
                  results.add(((MediaEntry) found.get(index)).copyWithPlaylist(ref.playlistId, ref.playlistName));
               }
            }
         }

         // Runs only when the query named a genre. Each source is searched by LIKE over the
         // movie's genre text joined with its category name, so a category called "Horror Movies"
         // also matches "horror".
         if (genreSearch && genre != null) {
            if (includeMovies) {
               for (ResultHolder holder : (CopyOnWriteArrayList<ResultHolder>) movieSources) {
                  SQLiteOpenHelper database = holder.item;
                  String[] genreTerms;
                  if ("science fiction".equals(genre)) {
                     // Science fiction expands to four spellings, ORed together, for example
                     // "%sci-fi%" OR "%scifi%".
                     genreTerms = new String[]{"sci-fi", "sci fi", "science fiction", "scifi"};
                  } else {
                     genreTerms = new String[]{genre};
                  }

                  ArrayList found = new ArrayList();
                  StringBuilder where = new StringBuilder();
                  ArrayList args = new ArrayList();
                  for (String term : genreTerms) {
                     if (where.length() > 0) {
                        where.append(" OR ");
                     }

                     where.append("LOWER(");
                     where.append("COALESCE(m.genre, '') || ' ' || COALESCE(c.name, '')");
                     where.append(") LIKE ?");
                     args.add("%" + term.toLowerCase(Locale.ROOT) + "%");
                  }

                  // The final bound parameter fills the LIMIT, so each movie source contributes at
                  // most 250 rows.
                  args.add(String.valueOf(Math.max(1, 250)));
                  String sql = "SELECT m.id,m.name,m.category_id,COALESCE(c.name,'Movie'),m.poster_url,m.extension,m.rating,m.year,COALESCE(m.[cast],''),COALESCE(m.plot,'') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE " + where + " LIMIT ?";
                  try (Cursor cursor = database.getReadableDatabase().rawQuery(sql, (String[]) args.toArray(new String[0]))) {
                     while (cursor.moveToNext()) {
                        // Rows are built with empty playlist fields and tagged with the holder's
                        // playlist when copied below. The category falls back to 'Movie' when the
                        // join finds no category.
                        MediaEntry entry = new MediaEntry(CatalogDatabase.MEDIA_MOVIE, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), 0, favoriteMovies.contains(cursor.getString(0)), "", "", "");
                        // Columns are read out of order: rating 6, year 7, plot 9 and cast 8,
                        // matching the updateDetails order of rating, year, plot and cast.
                        entry.updateDetails(cursor.getFloat(6), cursor.getInt(7), cursor.getString(9), cursor.getString(8));
                        found.add(entry);
                     }
                  } catch (Exception e) {
                  }

                  int foundCount = found.size();
                  for (int index = 0; index < foundCount; ++index) {
                     results.add(((MediaEntry) found.get(index)).copyWithPlaylist(holder.playlistId, holder.playlistName));
                  }
               }
            }

            if (includeSeries) {
               for (ProgramRef ref : (CopyOnWriteArrayList<ProgramRef>) seriesSources) {
                  SQLiteOpenHelper database = ref.source;
                  String[] genreTerms;
                  if ("science fiction".equals(genre)) {
                     genreTerms = new String[]{"sci-fi", "sci fi", "science fiction", "scifi"};
                  } else {
                     genreTerms = new String[]{genre};
                  }

                  ArrayList found = new ArrayList();
                  StringBuilder where = new StringBuilder();
                  ArrayList args = new ArrayList();
                  for (String term : genreTerms) {
                     if (where.length() > 0) {
                        where.append(" OR ");
                     }

                     where.append("LOWER(");
                     where.append("COALESCE(s.genre, '') || ' ' || COALESCE(c.name, '')");
                     where.append(") LIKE ?");
                     // Same expansion as for movies, but it matches the series genre; the cover
                     // column supplies the image and the extension is left empty.
                     args.add("%" + term.toLowerCase(Locale.ROOT) + "%");
                  }

                  args.add(String.valueOf(Math.max(1, 250)));
                  String sql = "SELECT s.id,s.name,s.category_id,COALESCE(c.name,'Series'),s.cover,s.rating,s.year,COALESCE(s.[cast],''),COALESCE(s.plot,'') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE " + where + " LIMIT ?";
                  try (Cursor cursor = database.getReadableDatabase().rawQuery(sql, (String[]) args.toArray(new String[0]))) {
                     while (cursor.moveToNext()) {
                        MediaEntry entry = new MediaEntry(CatalogDatabase.MEDIA_SERIES, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), "", 0, favoriteSeries.contains(cursor.getString(0)), "", "", "");
                        // Rating 5, year 6, plot 8 and cast 7 feed updateDetails in its rating,
                        // year, plot, cast order.
                        entry.updateDetails(cursor.getFloat(5), cursor.getInt(6), cursor.getString(8), cursor.getString(7));
                        found.add(entry);
                     }
                  } catch (Exception e) {
                  }

                  int foundCount = found.size();
                  for (int index = 0; index < foundCount; ++index) {
                     results.add(((MediaEntry) found.get(index)).copyWithPlaylist(ref.playlistId, ref.playlistName));
                  }
               }
            }
         }

         // Cast search: match by TMDB ids first, then by title with a year or cast check
         if (mode == 5 && (includeMovies || includeSeries)) {
            // The code uses the lookup's fields as follows: started is the movie TMDB id set,
            // memoryCache the title list, mainHandler the series TMDB id set and logoDir the name
            // used for the label and the word check.
            ChannelLogoLoader lookup = CastLookup.lookupCast(context, normalizedQuery);
            Set movieTmdbIds = (Set) lookup.started;
            List titles = (List) lookup.memoryCache;
            // If the lookup returned no titles, the whole cast step is skipped, even when the id
            // sets are not empty.
            if (!titles.isEmpty()) {
               // Keys combine type, playlist and id, so the same id in two playlists, or a movie
               // and a series sharing an id, stay separate results.
               HashSet seenKeys = new HashSet();
               int resultCount = results.size();
               for (int index = 0; index < resultCount; ++index) {
                  MediaEntry entry = (MediaEntry) results.get(index);
                  seenKeys.add(entry.mediaType + "::" + entry.playlistId + "::" + entry.id);
               }

               Set knownMovieIds = movieTmdbIds != null ? new HashSet(movieTmdbIds) : Collections.EMPTY_SET;
               Set knownSeriesIds;
               if (lookup.mainHandler != null) {
                  knownSeriesIds = new HashSet((Set) lookup.mainHandler);
               } else {
                  knownSeriesIds = Collections.EMPTY_SET;
               }

               String castLabel = "Cast: " + (String) lookup.logoDir;
               if (includeMovies) {
                  for (ResultHolder holder : (CopyOnWriteArrayList<ResultHolder>) movieSources) {
                     SQLiteOpenHelper database = holder.item;
                     List found;
                     if (movieTmdbIds != null && !movieTmdbIds.isEmpty()) {
                        ArrayList allIds = new ArrayList(movieTmdbIds);
                        List ids = allIds;
                        // At most 800 ids are bound, plus one for LIMIT. Which 800 are kept
                        // depends on the set's iteration order.
                        if (allIds.size() > 800) {
                           ids = allIds.subList(0, 800);
                        }

                        ArrayList args = new ArrayList(ids);
                        args.add(String.valueOf(Math.max(1, 500)));
                        String sql = "SELECT m.id,m.name,m.category_id,COALESCE(c.name,'Movie'),m.poster_url,m.extension,m.rating,m.year,COALESCE(m.[cast],''),COALESCE(m.plot,''),COALESCE(m.tmdb_id,''),COALESCE(m.imdb_id,'') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE m.tmdb_id IN (" + CatalogDatabase.makePlaceholders2(ids.size()) + ") LIMIT ?";
                        ArrayList rows = new ArrayList();
                        found = rows;
                        // This query has no catch here, so a database error leaves search as an
                        // exception rather than being skipped.
                        try (Cursor cursor = database.getReadableDatabase().rawQuery(sql, (String[]) args.toArray(new String[0]))) {
                           while (cursor.moveToNext()) {
                              MediaEntry entry = new MediaEntry(CatalogDatabase.MEDIA_MOVIE, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), 0, favoriteMovies.contains(cursor.getString(0)), "", "", "");
                              entry.updateDetails(cursor.getFloat(6), cursor.getInt(7), cursor.getString(9), cursor.getString(8));
                              entry.setArtwork(cursor.getString(10), cursor.getString(11));
                              rows.add(entry);
                           }
                        }
                     } else {
                        found = new ArrayList();
                     }

                     // Title matches are appended after the id matches, so one movie can appear
                     // twice in found; the seenKeys check below keeps only its first copy.
                     found.addAll(holder.item.searchTitles(titles, 500, favoriteMovies));
                     for (MediaEntry entry : (List<MediaEntry>) found) {
                        // An entry whose TMDB id is set but not in the looked-up movie set is
                        // dropped. An entry with no TMDB id is kept only if
                        // lookup.containsNear accepts its year and name, or if its cast text
                        // contains lookup.logoDir as a whole word.
                        boolean knownId = !entry.tmdbId.isEmpty() && knownMovieIds.contains(entry.tmdbId);
                        if (!entry.tmdbId.isEmpty() && !knownId) {
                           continue;
                        }

                        if (entry.tmdbId.isEmpty()) {
                           if (!lookup.containsNear(entry.year, entry.name) && !matchesWord(entry.cast, (String) lookup.logoDir)) {
                              continue;
                           }
                        }

                        // The label is written on the found entry before copying, so the copy is
                        // tagged "Cast: " plus the looked-up name.
                        if (seenKeys.add(entry.mediaType + "::" + holder.playlistId + "::" + entry.id)) {
                           entry.detailLabel = castLabel;
                           results.add(entry.copyWithPlaylist(holder.playlistId, holder.playlistName));
                        }
                     }
                  }
               }

               if (includeSeries) {
                  for (ProgramRef ref : (CopyOnWriteArrayList<ProgramRef>) seriesSources) {
                     SQLiteOpenHelper database = ref.source;
                     // Reads the same series id set that knownSeriesIds was copied from.
                     Set seriesTmdbIds = (Set) lookup.mainHandler;
                     List found;
                     if (seriesTmdbIds != null && !seriesTmdbIds.isEmpty()) {
                        ArrayList allIds = new ArrayList(seriesTmdbIds);
                        List ids = allIds;
                        if (allIds.size() > 800) {
                           ids = allIds.subList(0, 800);
                        }

                        ArrayList args = new ArrayList(ids);
                        args.add(String.valueOf(Math.max(1, 500)));
                        String sql = "SELECT s.id,s.name,s.category_id,COALESCE(c.name,'Series'),s.cover,s.rating,s.year,COALESCE(s.[cast],''),COALESCE(s.plot,''),COALESCE(s.tmdb_id,''),COALESCE(s.imdb_id,'') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE s.tmdb_id IN (" + CatalogDatabase.makePlaceholders(ids.size()) + ") LIMIT ?";
                        ArrayList rows = new ArrayList();
                        found = rows;
                        try (Cursor cursor = database.getReadableDatabase().rawQuery(sql, (String[]) args.toArray(new String[0]))) {
                           while (cursor.moveToNext()) {
                              MediaEntry entry = new MediaEntry(CatalogDatabase.MEDIA_SERIES, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), "", 0, favoriteSeries.contains(cursor.getString(0)), "", "", "");
                              entry.updateDetails(cursor.getFloat(5), cursor.getInt(6), cursor.getString(8), cursor.getString(7));
                              entry.setArtwork(cursor.getString(9), cursor.getString(10));
                              rows.add(entry);
                           }
                        }
                     } else {
                        found = new ArrayList();
                     }

                     found.addAll(ref.source.searchTitles(titles, 500, favoriteSeries));
                     for (MediaEntry entry : (List<MediaEntry>) found) {
                        boolean knownId = !entry.tmdbId.isEmpty() && knownSeriesIds.contains(entry.tmdbId);
                        // Same rule as for movies, stated the other way round: keep entries with
                        // no TMDB id, or with a known one, and apply the year-or-cast check only
                        // to those without an id.
                        if (entry.tmdbId.isEmpty() || knownId) {
                           if (entry.tmdbId.isEmpty()) {
                              if (!lookup.containsNear(entry.year, entry.name) && !matchesWord(entry.cast, (String) lookup.logoDir)) {
                                 continue;
                              }
                           }

                           if (seenKeys.add(entry.mediaType + "::" + ref.playlistId + "::" + entry.id)) {
                              entry.detailLabel = castLabel;
                              results.add(entry.copyWithPlaylist(ref.playlistId, ref.playlistName));
                           }
                        }
                     }
                  }
               }
            }
         }

         // Live channels are matched through the full-text index
         if (mode == 0 || mode == 1) {
            // The live favorites set is read once and used to flag every channel row.
            Set liveFavorites = getFavoriteIds(context, "live");
            for (SourceItem item : (CopyOnWriteArrayList<SourceItem>) this.liveSources) {
               SQLiteOpenHelper database = item.cache;
               boolean favoritesOnly = mode == 4;
               String playlistId = item.playlistId;
               String playlistName = item.playlistName;
               List found;
               // Locking on the helper serializes these queries with any other code that
               // synchronizes on the same cache.
               synchronized (database) {
                  String liveQuery = normalizedQuery.trim().toLowerCase(Locale.ROOT);
                  if (favoritesOnly && liveFavorites.isEmpty()) {
                     found = new ArrayList();
                  } else {
                     found = Collections.EMPTY_LIST;
                     if (!liveQuery.isEmpty() && !favoritesOnly) {
                        String match = LiveCatalogCache.toPrefixQuery(liveQuery);
                        if (!match.isEmpty()) {
                           try {
                              ArrayList rows = new ArrayList();
                              // Each live source returns at most 60 channels, in channel order.
                              int limit = Math.max(1, 60);
                              try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT ch.id, ch.name, ch.category_id, COALESCE(c.name, 'Live'), ch.icon_url, ch.epg_id, ch.order_index FROM channels_fts f JOIN channels ch ON ch.id = f.id LEFT JOIN categories c ON c.id = ch.category_id WHERE channels_fts MATCH ? ORDER BY ch.order_index ASC LIMIT ?", new String[]{match, String.valueOf(limit)})) {
                                 while (cursor.moveToNext()) {
                                    String id = cursor.getString(0);
                                    String name = cursor.getString(1);
                                    String categoryId = cursor.getString(2);
                                    String categoryName = cursor.getString(3);
                                    String iconUrl = cursor.getString(4);
                                    String epgId = cursor.getString(5);
                                    // order_index is zero-based, so a row with order_index 0 is
                                    // shown as channel 1.
                                    int channelNumber = cursor.getInt(6) + 1;
                                    boolean favorite = liveFavorites.contains(id);
                                    // Type 0 marks a live channel, the same value refreshFavorites
                                    // checks. Null playlist fields become empty strings.
                                    rows.add(new MediaEntry(0, id, name, categoryId, categoryName, iconUrl, epgId, channelNumber, favorite, playlistId != null ? playlistId : "", playlistName != null ? playlistName : "", ""));
                                 }
                              }

                              // When the query fails or finds nothing, found stays the shared
                              // empty list, which is only read below.
                              if (!rows.isEmpty()) {
                                 found = rows;
                              }
                           } catch (Exception e) {
                           }
                        }
                     }
                  }
               }

               for (MediaEntry entry : (List<MediaEntry>) found) {
                  // A channel already added by the in-memory scan is skipped here through the
                  // shared seen set.
                  if (seen.add(entry.playlistId + "::" + entry.id)) {
                     results.add(entry);
                  }
               }
            }
         }

         // The cast branch sorts here too, so cached and fresh cast results come back in the same
         // order.
         sortByRelevance(results, normalizedQuery, 0);
         // Only non-empty cast results are cached, so an empty lookup is retried next time. The
         // cache gets its own copy, separate from the list returned.
         if (mode == 5 && !results.isEmpty()) {
            String key = slugify(normalizedQuery);
            ArrayList snapshot = new ArrayList(results);
            cache.put(key, snapshot);
            saveCastResults(context, key, snapshot);
         }

         // Cast results are never capped; every other mode returns at most 500 entries, as a fresh
         // copy of the first 500.
         if (mode != 5 && results.size() > 500) {
            List limited = results.subList(0, 500);
            return new ArrayList(limited);
         }
      }

      return results;
   }

   /**
    * Queries the cast full-text tables directly for one name. Unlike cast mode in search, results
    * are not sorted, deduplicated or cached, and live channels are never included.
    */
   public final ArrayList searchByCast(Context context, String actor) {
      String name = actor == null ? "" : actor.trim();
      if (name.isEmpty()) {
         return new ArrayList();
      }

      this.refreshFavorites(context);
      ArrayList results = new ArrayList();
      HashSet favoriteMovies = getFavoriteMovieIds(context);
      HashSet favoriteSeries = getFavoriteSeriesIds(context);
      // The label is built once from the title-cased name and set on every entry before it is
      // copied to its playlist.
      String castLabel = "Cast: ".concat(CastLookup.toTitleCase(name));
      for (ResultHolder holder : (CopyOnWriteArrayList<ResultHolder>) this.movieSources) {
         SQLiteOpenHelper database = holder.item;
         ArrayList found = new ArrayList();
         // Characters other than ASCII letters, digits and whitespace become spaces. For example,
         // "O'Neil, Ed" splits into "O", "Neil" and "Ed" and builds "O* Neil* Ed*". In the usual
         // SQLite full-text syntax, separate terms must all match.
         String[] words = name.replaceAll("[^a-zA-Z0-9\\s]", " ").trim().split("\\s+");
         // Each word becomes a prefix term of the full-text query
         StringBuilder builder = new StringBuilder();
         for (String word : words) {
            if (!word.isEmpty()) {
               if (builder.length() > 0) {
                  builder.append(' ');
               }

               builder.append(word);
               builder.append('*');
            }
         }

         String match = builder.toString();
         // A name with no ASCII letters or digits builds an empty match, and the query for this
         // source is skipped.
         if (!match.isEmpty()) {
            String[] args = new String[3];
            args[0] = match;
            String limit = String.valueOf(Math.max(1, 250));
            // The same value limits both the full-text subquery and the outer select, so each
            // source returns at most 250 movies.
            args[2] = args[1] = limit;
            try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT m.id,m.name,m.category_id,COALESCE(c.name,'Movie'),m.poster_url,m.extension,m.rating,m.year,COALESCE(m.[cast],''),COALESCE(m.genre,''),COALESCE(m.plot,''),COALESCE(m.tmdb_id,''),COALESCE(m.imdb_id,'') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE m.id IN (SELECT id FROM movies_cast_fts WHERE movies_cast_fts MATCH ? LIMIT ?) LIMIT ?", args)) {
               while (cursor.moveToNext()) {
                  MediaEntry entry = new MediaEntry(CatalogDatabase.MEDIA_MOVIE, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), 0, favoriteMovies.contains(cursor.getString(0)), "", "", "");
                  // Plot comes from column 10 and cast from column 8; column 9 holds the genre.
                  entry.updateDetails(cursor.getFloat(6), cursor.getInt(7), cursor.getString(10), cursor.getString(8));
                  entry.setArtwork(cursor.getString(11), cursor.getString(12));
                  found.add(entry);
               }
            } catch (Exception e) {
            }
         }

         int foundCount = found.size();
         for (int index = 0; index < foundCount; ++index) {
            MediaEntry entry = (MediaEntry) found.get(index);
            entry.detailLabel = castLabel;
            results.add(entry.copyWithPlaylist(holder.playlistId, holder.playlistName));
         }
      }

      for (ProgramRef ref : (CopyOnWriteArrayList<ProgramRef>) this.seriesSources) {
         SQLiteOpenHelper database = ref.source;
         ArrayList found = new ArrayList();
         // Builds the same prefix query as for movies; it is recomputed for each source but comes
         // out the same every time.
         String[] words = name.replaceAll("[^a-zA-Z0-9\\s]", " ").trim().split("\\s+");
         StringBuilder builder = new StringBuilder();
         for (String word : words) {
            if (!word.isEmpty()) {
               if (builder.length() > 0) {
                  builder.append(' ');
               }

               builder.append(word);
               builder.append('*');
            }
         }

         String match = builder.toString();
         if (!match.isEmpty()) {
            String[] args = new String[3];
            args[0] = match;
            args[2] = args[1] = String.valueOf(Math.max(1, 250));
            try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT s.id,s.name,s.category_id,COALESCE(c.name,'Series'),s.cover,s.rating,s.year,COALESCE(s.[cast],''),COALESCE(s.genre,''),COALESCE(s.plot,''),COALESCE(s.tmdb_id,''),COALESCE(s.imdb_id,'') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE s.id IN (SELECT id FROM shows_cast_fts WHERE shows_cast_fts MATCH ? LIMIT ?) LIMIT ?", args)) {
               while (cursor.moveToNext()) {
                  MediaEntry entry = new MediaEntry(CatalogDatabase.MEDIA_SERIES, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), "", 0, favoriteSeries.contains(cursor.getString(0)), "", "", "");
                  // For series, plot is column 9 and cast column 7, while column 8 holds the
                  // genre.
                  entry.updateDetails(cursor.getFloat(5), cursor.getInt(6), cursor.getString(9), cursor.getString(7));
                  entry.setArtwork(cursor.getString(10), cursor.getString(11));
                  found.add(entry);
               }
            } catch (Exception e) {
            }
         }

         int foundCount = found.size();
         for (int index = 0; index < foundCount; ++index) {
            MediaEntry entry = (MediaEntry) found.get(index);
            entry.detailLabel = castLabel;
            results.add(entry.copyWithPlaylist(ref.playlistId, ref.playlistName));
         }
      }

      return results;
   }

   // Syncs the favorite flag of live and series items with the stored favorites
   public final synchronized void refreshFavorites(Context context) {
      // Live entries take their flag from the "live" set, series from the merged series favorites;
      // movie entries and any other types keep their current flag.
      HashSet liveFavorites = getFavoriteIds(context, "live");
      HashSet seriesFavorites = getFavoriteSeriesIds(context);
      int itemCount = this.items.size();
      for (int index = 0; index < itemCount; ++index) {
         MediaEntry entry = (MediaEntry) this.items.get(index);
         int type = entry.mediaType;
         if (type == 0) {
            entry.favorite = liveFavorites.contains(entry.id);
            continue;
         }

         if (type == CatalogDatabase.MEDIA_SERIES) {
            entry.favorite = seriesFavorites.contains(entry.id);
         }
      }
   }

   /**
    * Closes every movie, series and live helper and empties all lists under the instance lock.
    * Resetting both flags means the next runWhenReady queues its callback and submits a new
    * refresh.
    */
   public final synchronized void release() {
      this.items.clear();
      for (ResultHolder holder : (CopyOnWriteArrayList<ResultHolder>) this.movieSources) {
         holder.item.close();
      }

      this.movieSources.clear();
      for (ProgramRef ref : (CopyOnWriteArrayList<ProgramRef>) this.seriesSources) {
         ref.source.close();
      }

      this.seriesSources.clear();
      for (SourceItem item : (CopyOnWriteArrayList<SourceItem>) this.liveSources) {
         item.cache.close();
      }

      this.liveSources.clear();
      this.ready = false;
      this.loading = false;
   }
}
