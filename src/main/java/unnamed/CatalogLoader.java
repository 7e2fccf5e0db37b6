/*
 * Loads and focuses the category list of ManageGroupsActivity, with one byte choosing the action
 * each instance performs. Kind 0 hands a kind-5 instance to the shared executor, so the catalog
 * read runs off the calling thread, and kinds 1 to 4 move focus within the activity's list view.
 * Any other kind reads category ids, names and item counts, first from a database or live cache
 * chosen by the activity's group type and, when that yields nothing, from a cached JSON catalog
 * file. Either path collects the entries in source order and posts them back with runOnUiThread.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;
import android.view.View;

import com.pelvavex.app.ManageGroupsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

public final class CatalogLoader implements Runnable {
   /**
    * Action selector read by run: 0 schedules the load, 1 and 3 focus the row at movingPosition, 2
    * and 4 focus the first row, and any other value performs the load.
    */
   public final byte alert;
   public final ManageGroupsActivity value;

   public CatalogLoader(ManageGroupsActivity activity, byte kind) {
      this.alert = kind;
      this.value = activity;
   }

   public final void run() {
      byte kind = this.alert;
      ManageGroupsActivity activity = this.value;
      int defaultIndex = ManageGroupsActivity.DEFAULT_INDEX;
      switch(kind) {
      case 0:
         ((ExecutorService) AppExecutors.getInstance().executor).execute(new CatalogLoader(activity, (byte)5));
         break;
      case 1:
         int firstVisible = activity.listView.getFirstVisiblePosition();
         // Converts the adapter position into an index among the attached child views, e.g.
         // movingPosition 12 with firstVisible 10 gives child 2; a row scrolled out of view falls
         // outside the range and nothing is focused.
         int childIndex = activity.movingPosition - firstVisible;
         if (childIndex >= 0 && childIndex < activity.listView.getChildCount()) {
            View child = activity.listView.getChildAt(childIndex);
            if (child != null) {
               child.requestFocus();
            }
         }
         break;
      case 2:
         // Only claims focus when the list holds none, so an existing selection inside it is kept;
         // kind 4 below focuses the first child unconditionally.
         if (activity.listView.getChildCount() > 0 && !activity.listView.hasFocus()) {
            activity.listView.getChildAt(0).requestFocus();
         }
         break;
      case 3:
         firstVisible = activity.listView.getFirstVisiblePosition();
         childIndex = activity.movingPosition - firstVisible;
         if (childIndex >= 0 && childIndex < activity.listView.getChildCount()) {
            View child = activity.listView.getChildAt(childIndex);
            if (child != null) {
               child.requestFocus();
            }
         }
         break;
      case 4:
         if (activity.listView.getChildCount() > 0) {
            activity.listView.getChildAt(0).requestFocus();
         }
         break;
      default:
         CategoryManager.getInstance(activity, activity.groupType);
         // A LinkedHashMap keyed by category id keeps the source order for display; a repeated id
         // replaces the earlier entry's value but keeps its original position.
         LinkedHashMap entries = new LinkedHashMap();
         String catalogKey = DialogUtils.currentPlaylistKey(activity);
         ArrayList categories = new ArrayList();
         // Movies and series read from CatalogDatabase with mode bytes 0 and 2, and every other
         // group type is read from LiveCatalogCache. Each source is closed by try-with-resources,
         // and any exception leaves categories empty so the JSON fallback runs.
         if ("movies".equals(activity.groupType)) {
            try (CatalogDatabase database = new CatalogDatabase(activity, catalogKey, (byte)0)) {
               categories = database.getCategoryCounts();
            } catch (Exception e) {
               // leave the list empty and fall back to the JSON catalog
            }
         } else if ("series".equals(activity.groupType)) {
            try (CatalogDatabase database = new CatalogDatabase(activity, catalogKey, (byte)2)) {
               categories = database.getCategoryCounts();
            } catch (Exception e) {
               // leave the list empty and fall back to the JSON catalog
            }
         } else {
            try (LiveCatalogCache cache = new LiveCatalogCache(activity, catalogKey)) {
               categories = cache.getCategoryCounts(catalogKey);
            } catch (Exception e) {
               // leave the list empty and fall back to the JSON catalog
            }
         }

         if (!categories.isEmpty()) {
            Iterator categoryIterator = categories.iterator();

            while(categoryIterator.hasNext()) {
               // Each row is an array of id, name and count, all as text.
               String[] category = (String[])categoryIterator.next();
               String categoryId = category[0];
               String categoryName = category[1];
               int count = 0;

               try {
                  // A missing or non-numeric count stays 0 rather than dropping the category.
                  count = Integer.parseInt(category[2]);
               } catch (Exception e) {
               }

               CatalogEntry entry = new CatalogEntry(false, categoryId, count, categoryName);
               entries.put(categoryId, entry);
            }

            // Flag 0 marks entries that came from the database or cache; the JSON path below posts
            // flag 1.
            activity.runOnUiThread(new ManageGroupsRunnable(activity, entries, (byte)0));
         } else {
            // The fallback file name is built from the group type and playlist key, e.g. a series
            // group with key k reads series-catalog-k.json from the app's files directory.
            String fileKey = DialogUtils.currentPlaylistKey(activity);
            File file;
            if ("movies".equals(activity.groupType)) {
               file = new File(activity.getFilesDir(), UiHelpers.concat3("movie-catalog-", fileKey, ".json"));
            } else if ("series".equals(activity.groupType)) {
               file = new File(activity.getFilesDir(), UiHelpers.concat3("series-catalog-", fileKey, ".json"));
            } else {
               file = new File(activity.getFilesDir(), UiHelpers.concat3("live-catalog-", fileKey, ".json"));
            }

            // Maps category id to the number of items carrying it; filled by the first pass and
            // read when merging with the second.
            HashMap counts = new HashMap();
            Pattern yearPattern = CatalogStreamUtils.YEAR_PATTERN;

            // Count the items per category in the cached catalog file
            if (file.isFile() && file.length() >= 64L) {
               // Files under 64 bytes are not read, and an exception mid-stream ends the pass but
               // keeps the counts gathered so far.
               try (FileInputStream stream = new FileInputStream(file);
                    InputStreamReader streamReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                    BufferedReader bufferedReader = new BufferedReader(streamReader, 32768);
                    JsonReader reader = new JsonReader(bufferedReader)) {
                  reader.beginObject();

                  while(reader.hasNext()) {
                     String name = reader.nextName();
                     // Only these four top-level keys hold item arrays; any other key, or one of
                     // these whose value is not an array, is skipped whole.
                     if (!"channels".equals(name) && !"streams".equals(name) && !"movies".equals(name) && !"shows".equals(name)) {
                        reader.skipValue();
                     } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();

                        while(reader.hasNext()) {
                           reader.beginObject();

                           String categoryId = "";
                           while(reader.hasNext()) {
                              if ("category_id".equals(reader.nextName())) {
                                 categoryId = CatalogStreamUtils.readStringValue(reader);
                              } else {
                                 reader.skipValue();
                              }
                           }

                           reader.endObject();
                           // Items without a category_id, or with an empty one, are not counted;
                           // ids 7, 7 and 9 give 7 → 2 and 9 → 1.
                           if (!categoryId.isEmpty()) {
                              Integer count = (Integer)counts.get(categoryId);
                              counts.put(categoryId, count != null ? count + 1 : 1);
                           }
                        }

                        reader.endArray();
                     } else {
                        reader.skipValue();
                     }
                  }

                  reader.endObject();
               } catch (Exception e) {
               }
            }

            // Second pass over the same file, reading only the categories array into id/name pairs
            // in file order.
            ArrayList groups = new ArrayList();

            // Read the category ids and names from the cached catalog file
            if (file.isFile() && file.length() >= 64L) {
               try (FileInputStream stream = new FileInputStream(file);
                    InputStreamReader streamReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                    BufferedReader bufferedReader = new BufferedReader(streamReader, 32768);
                    JsonReader reader = new JsonReader(bufferedReader)) {
                  reader.beginObject();

                  while(reader.hasNext()) {
                     if ("categories".equals(reader.nextName())) {
                        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                           reader.beginArray();

                           while(reader.hasNext()) {
                              reader.beginObject();
                              // A category without category_name is listed as Group; one without a
                              // usable id is dropped.
                              String categoryName = "Group";
                              String categoryId = "";

                              while(reader.hasNext()) {
                                 String name = reader.nextName();
                                 if ("category_id".equals(name)) {
                                    categoryId = CatalogStreamUtils.readStringValue(reader);
                                 } else if ("category_name".equals(name)) {
                                    categoryName = CatalogStreamUtils.readStringValue(reader);
                                 } else {
                                    reader.skipValue();
                                 }
                              }

                              reader.endObject();
                              if (!categoryId.isEmpty()) {
                                 groups.add(new String[]{categoryId, categoryName});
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
               }
            }

            // Merges the two passes: the categories array decides which groups appear, a category
            // with no counted items gets 0, and counts for ids missing from that array are not
            // shown.
            Iterator groupIterator = groups.iterator();

            while(groupIterator.hasNext()) {
               String[] group = (String[])groupIterator.next();
               String categoryId = group[0];
               String categoryName = group[1];
               int count;
               if (counts.containsKey(categoryId)) {
                  count = ((Integer)counts.get(categoryId)).intValue();
               } else {
                  count = 0;
               }

               CatalogEntry entry = new CatalogEntry(false, categoryId, count, categoryName);
               entries.put(categoryId, entry);
            }

            // Posted with flag 1 even when both passes found nothing, in which case entries is
            // empty.
            activity.runOnUiThread(new ManageGroupsRunnable(activity, entries, (byte)1));
         }
      }

   }
}
