/*
 * Runnable that performs one series-screen action on the given SeriesActivity, chosen by mode.
 * Mode 2 loads the catalog and posts its result to the UI thread with runOnUiThread. It uses local
 * categories when the database has items. Otherwise it syncs from the server, falling back to a
 * downloaded JSON cache file. The other modes open dialogs or screens, move between categories,
 * refresh lists or select the first series.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.pelvavex.app.ManageGroupsActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;

public final class SeriesTask implements Runnable 
{
  public final byte mode;
  public final SeriesActivity activity;

  public SeriesTask(SeriesActivity activity, byte mode) 
  {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    byte mode = this.mode;
    SeriesActivity act = activity;
    switch (mode)
    {
      case 0:
        act.showCreateGroupDialog(); 
        break;
      case 1:
        act.startActivity(new Intent(act, ManageGroupsActivity.class).putExtra("type", "series"));
        act.overridePendingTransition(R.anim.slide_in_right, 0);
        break;
      case 2:
        int localCount;
        long syncTime;
        try
        {
          boolean hasCastData;
          localCount = act.dbHelper.countItems("*", null);
          syncTime = act.dbHelper.getLastSyncTime();
          // A populated database with no recorded sync time gets the current time as its sync
          // time.
          if (localCount > 0 && syncTime == 0L)
          {
            act.dbHelper.setLastSyncTime(System.currentTimeMillis());
            syncTime = System.currentTimeMillis();
          }
          if (localCount > 0)
          {
            CatalogDatabase s = act.dbHelper;
            // The cast query runs while holding the database object's lock.
            synchronized (s)
            {
              // Any query failure counts as "no cast data"
              try (Cursor cursor = s.getReadableDatabase().rawQuery("SELECT 1 FROM shows WHERE [cast] IS NOT NULL AND [cast] != '' LIMIT 1", null))
              {
                hasCastData = cursor.moveToFirst();
              }
              catch (Exception queryErr)
              {
                hasCastData = false;
              }
            }
            if (hasCastData)
            {
              long age = System.currentTimeMillis() - syncTime;
              boolean fresh = age < 43200000;
            }
          }
          // With local data, categories come from the database and are posted with the item count,
          // and no server call is made.
          if (localCount > 0)
          {
            ArrayList s = act.dbHelper.getCategories();
            act.runOnUiThread(new SeriesRefreshTask(act, s, localCount, (byte) 0));
          }
          else
          {
            // The cache file name includes the current playlist key, so each playlist has its own
            // fallback file.
            java.io.File seriesCacheFile = new java.io.File(act.getFilesDir(), "series-catalog-" + DialogUtils.currentPlaylistKey(act) + ".json");
            // Trailing slashes are stripped from the server URL, so a URL ending in "//" loses
            // both slashes.
            String sUrl = act.currentPlaylist.getString("serverUrl").replaceAll("/+$", "");
            // Username and password are URL-encoded into a query-string fragment for the catalog
            // requests.
            String sCred = "username=" + Uri.encode(act.currentPlaylist.getString("username")) + "&password=" + Uri.encode(act.currentPlaylist.getString("password"));
            int importedCount;
            try
            {
              // After a successful direct sync the cache file is deleted, so the error path below
              // cannot import older cached data.
              importedCount = CatalogStreamUtils.syncSeriesCatalog(act.dbHelper, sUrl, sCred);
              if (seriesCacheFile.exists())
              {
                seriesCacheFile.delete();
              }
            }
            catch (Exception directErr)
            {
              if (localCount > 0) return;
              // Fallback path: the catalog is downloaded into the cache file, then imported while
              // holding CatalogRefresher.seriesLock, the same lock the error path uses.
              CatalogStreamUtils.downloadCatalog(sUrl, sCred, "get_series_categories", "get_series", "shows", seriesCacheFile);
              CatalogDatabase s = act.dbHelper;
              synchronized (CatalogRefresher.seriesLock)
              {
                importedCount = s.importCatalog(seriesCacheFile);
              }
            }
            ArrayList s = act.dbHelper.getCategories();
            // SeriesUpdateTask receives both the imported count and the earlier local count.
            act.runOnUiThread(new SeriesUpdateTask(act, s, importedCount, localCount));
          }
        }
        catch (Throwable e)
        {
          // A failure is handled only while the database is still empty; with data present, the
          // error is dropped.
          if (act.dbHelper.countItems("*", null) <= 0)
          {
            java.io.File f = new java.io.File(act.getFilesDir(), "series-catalog-" + DialogUtils.currentPlaylistKey(act) + ".json");
            // A cache file of 64 bytes or fewer is not imported.
            if (f.isFile() && f.length() > 64)
            {
              try
              {
                CatalogDatabase db = act.dbHelper;
                int imported;
                synchronized (CatalogRefresher.seriesLock)
                {
                  imported = db.importCatalog(f);
                }
                ArrayList cats = act.dbHelper.getCategories();
                // A successful cache import is posted as a refresh with mode 1 and returns, so no
                // error is shown.
                act.runOnUiThread(new SeriesRefreshTask(act, cats, imported, (byte) 1));
                return;
              }
              catch (Throwable cacheErr)
              {
              }
            }
            // Reached when no usable cache file exists or its import failed; UiTask mode 8
            // receives the original error.
            act.runOnUiThread(new UiTask(act, e, (byte)8));
          }
        }
        break;
      case 3:
        act.rebuildCategoryList();
        break;
      case 4:
        // The refresh is skipped while the adapter is null.
        if (act.seriesAdapter != null)
        {
          act.seriesAdapter.notifyDataSetChanged();
        }
        break;
      case 5:
        act.rightHoldHandled = true;
        act.selectNextCategory();
        break;
      case 6:
        ArrayList categories = act.categories;
        act.leftHoldHandled = true;
        int nextCategory = act.nextCategoryIndex();
        // The index from nextCategoryIndex is bounds-checked. An out-of-range value leaves the
        // selection as it is, but the category adapter is still refreshed.
        if (nextCategory >= 0 && nextCategory < categories.size()) {
          act.selectCategory(nextCategory);
          String categoryUri = ((PlaylistRef)categories.get(nextCategory)).uri;
          act.loadCategory(categoryUri);
        }
        act.categoryAdapter.notifyDataSetChanged();
        break;
      case 7:
        ArrayList categoryList = act.categories;
        // Does nothing while a dialog is showing.
        if (act.currentDialog == null || !act.currentDialog.isShowing()) {
          act.okHoldHandled = true;
          // The position falls back from the selected item to the checked item, then to 0 for a
          // non-empty list; e.g. nothing selected and nothing checked picks the first category.
          int pos = act.categoryList.getSelectedItemPosition();
          if (pos < 0) {
            pos = act.categoryList.getCheckedItemPosition();
          }
          if (pos < 0 && !categoryList.isEmpty()) {
            pos = 0;
          }
          if (pos >= 0 && pos < categoryList.size()) {
            PlaylistRef currentCat = (PlaylistRef)categoryList.get(pos);
            act.showCategoryMenu(currentCat);
          } 
        } 
        break;
      case 8:
      {
        ArrayList items = act.seriesItems;
        // A visibility of 0 is View.VISIBLE. The grid takes focus only when the category pane is
        // absent or not visible.
        if (act.categoryPane == null || act.categoryPane.getVisibility() != 0)
        {
          act.seriesGrid.requestFocus();
        }
        // The grid scrolls to the top, and the first series is shown at position 0 if the list has
        // any.
        act.seriesGrid.setSelection(0);
        if (!items.isEmpty())
        {
          act.showSeries((PlaylistItem)items.get(0), 0);
        }
        break;
      }
      case 9:
      {
        ArrayList items = act.seriesItems;
        if (act.categoryPane == null || act.categoryPane.getVisibility() != 0)
        {
          act.seriesGrid.requestFocus();
        }
        act.seriesGrid.setSelection(0);
        if (!items.isEmpty())
        {
          act.showSeries((PlaylistItem)items.get(0), 0);
        }
        break;
      }
      // Modes 8, 9 and any other value all perform the same first-series selection.
      default:
      {
        ArrayList items = act.seriesItems;
        if (act.categoryPane == null || act.categoryPane.getVisibility() != 0)
        {
          act.seriesGrid.requestFocus();
        }
        act.seriesGrid.setSelection(0);
        if (!items.isEmpty())
        {
          act.showSeries((PlaylistItem)items.get(0), 0);
        }
        break;
      }
    }
  }
}
