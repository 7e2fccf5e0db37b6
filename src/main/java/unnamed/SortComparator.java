/*
 * Comparator whose ordering rule is chosen by kind, covering media3 library orderings and the
 * app's own lists. Several cases forward to static comparison methods in media3. The rest compare
 * EPG programme start times, group sortOrder values, sports matchups, file modification times,
 * names, ratings and numeric strings. Each case casts both arguments to its own type, so a
 * comparator must only sort elements of the type its kind expects.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.datasource.cache.CacheSpan;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.exoplayer.dash.BaseUrlExclusionList;
import androidx.media3.exoplayer.dash.manifest.BaseUrl;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.trackselection.BaseTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.metadata.mp4.SlowMotionData;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SeriesDetailActivity;
import com.pelvavex.app.SportsCenterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.regex.Pattern;

public final class SortComparator implements Comparator {
    public final byte kind;

    public SortComparator(byte b) {
        this.kind = b;
    }

    // The unused static reads below make sure the owning activity class is initialized.
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Kinds 0, 1, 5, 10, 11 and 19 hand both arguments to a media3 static method and
                // return its result unchanged.
                return BaseTrackSelection.a((Format) obj, (Format) obj2);
            case 1:
                return BaseUrlExclusionList.a((BaseUrl) obj, (BaseUrl) obj2);
            case 2: {
                EpgDatabase.EpgProgramItem item = (EpgDatabase.EpgProgramItem) obj;
                EpgDatabase.EpgProgramItem item2 = (EpgDatabase.EpgProgramItem) obj2;
                ArrayList list = BrowserActivity.cachedPlaylists;
                // Arguments are swapped, so later start times sort first.
                return Long.compare(item2.start, item.start);
            }
            case 3: {
                ChannelGroup entry = (ChannelGroup) obj;
                ChannelGroup entry2 = (ChannelGroup) obj2;
                ArrayList list = BrowserActivity.cachedPlaylists;
                // optInt falls back to 0, so a group without sortOrder sorts together with groups
                // set to 0. Kinds 3 and 4 order the same way.
                return Integer.compare(entry.json.optInt("sortOrder", 0), entry2.json.optInt("sortOrder", 0));
            }
            case 4: {
                ChannelGroup entry = (ChannelGroup) obj;
                ChannelGroup entry2 = (ChannelGroup) obj2;
                ArrayList list = BrowserActivity.cachedPlaylists;
                return Integer.compare(entry.json.optInt("sortOrder", 0), entry2.json.optInt("sortOrder", 0));
            }
            case 5:
                return DefaultTrackSelector.f((Integer) obj, (Integer) obj2);
            case 6: {
                EpgDatabase.EpgProgramItem item = (EpgDatabase.EpgProgramItem) obj;
                EpgDatabase.EpgProgramItem item2 = (EpgDatabase.EpgProgramItem) obj2;
                // Ascending start time; kinds 8 and 14 order the same way.
                return Long.compare(item.start, item2.start);
            }
            case 7: {
                EpgDatabase.EpgProgramItem item = (EpgDatabase.EpgProgramItem) obj;
                // Reverse of kind 6: the later start comes first.
                return Long.compare(((EpgDatabase.EpgProgramItem) obj2).start, item.start);
            }
            case 8: {
                EpgDatabase.EpgProgramItem item = (EpgDatabase.EpgProgramItem) obj;
                EpgDatabase.EpgProgramItem item2 = (EpgDatabase.EpgProgramItem) obj2;
                return Long.compare(item.start, item2.start);
            }
            case 9: {
                MatchupItem event = (MatchupItem) obj;
                MatchupItem event2 = (MatchupItem) obj2;
                // Live events first, then unfinished ones, then by start time or name.
                boolean live = event.live;
                if (live != event2.live) {
                    // A live event sorts before a non-live one: the result is -1 when only the
                    // first is live.
                    return live ? -1 : 1;
                }
                // Any status that begins with FINAL counts as finished and sorts after unfinished
                // ones.
                boolean finished = event.status.startsWith("FINAL");
                if (finished != event2.status.startsWith("FINAL")) {
                    return finished ? 1 : -1;
                }
                // Start times decide only when both are positive; if either is 0 or less, titles
                // are compared ignoring case. Example: two unfinished non-live events at 1000 and
                // 900 seconds give 1, so the 900 one comes first.
                if (event.startSeconds > 0L && event2.startSeconds > 0L) {
                    return Long.compare(event.startSeconds, event2.startSeconds);
                }
                return event.title.compareToIgnoreCase(event2.title);
            }
            case 10:
                return HlsMediaPlaylist.Interstitial.a((HlsMediaPlaylist.ClientDefinedAttribute) obj,
                        (HlsMediaPlaylist.ClientDefinedAttribute) obj2);
            case 11:
                return LeastRecentlyUsedCacheEvictor.a((CacheSpan) obj, (CacheSpan) obj2);
            case 12: {
                File file = (File) obj;
                File file2 = (File) obj2;
                // Oldest modification first; File.lastModified returns 0 for a missing file, so
                // such files sort at the front. Kinds 15, 21 and any unlisted kind order the same
                // way.
                return Long.compare(file.lastModified(), file2.lastModified());
            }
            case 13: {
                MediaEntry2 entry = (MediaEntry2) obj;
                MediaEntry2 entry2 = (MediaEntry2) obj2;
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                // Case-insensitive name order; kind 17 does the same for PlaylistItem names.
                return entry.name.compareToIgnoreCase(entry2.name);
            }
            case 14: {
                EpgDatabase.EpgProgramItem item = (EpgDatabase.EpgProgramItem) obj;
                EpgDatabase.EpgProgramItem item2 = (EpgDatabase.EpgProgramItem) obj2;
                Set set = PlayerActivity.sharedSet;
                return Long.compare(item.start, item2.start);
            }
            case 15: {
                File file = (File) obj;
                File file2 = (File) obj2;
                return Long.compare(file.lastModified(), file2.lastModified());
            }
            case 16: {
                MediaEntry result = (MediaEntry) obj;
                MediaEntry result2 = (MediaEntry) obj2;
                int value = SearchActivity.DEFAULT_VALUE;
                // The arguments are swapped, so a higher rating sorts first.
                return Float.compare(result2.rating, result.rating);
            }
            case 17: {
                PlaylistItem entry = (PlaylistItem) obj;
                PlaylistItem entry2 = (PlaylistItem) obj2;
                Pattern pattern = SeriesActivity.yearPattern;
                return entry.name.compareToIgnoreCase(entry2.name);
            }
            case 18: {
                String str = (String) obj;
                String str2 = (String) obj2;
                int value = SeriesDetailActivity.INITIAL_INDEX;
                int compare;
                try {
                    // When both strings are numeric they are compared as numbers, so "2" sorts
                    // before "10". If either fails to parse, the catch falls back to plain String
                    // order, where "10" sorts before "2".
                    compare = Integer.compare(Integer.parseInt(str), Integer.parseInt(str2));
                } catch (Exception e) {
                    compare = str.compareTo(str2);
                }
                return compare;
            }
            case 19:
                return SlowMotionData.Segment.a((SlowMotionData.Segment) obj, (SlowMotionData.Segment) obj2);
            case 20: {
                MatchupItem event = (MatchupItem) obj;
                MatchupItem event2 = (MatchupItem) obj2;
                int value = SportsCenterActivity.INITIAL_SELECTION;
                // Same rules as kind 9: live first, then unfinished, then positive start times,
                // then title.
                boolean live = event.live;
                if (live != event2.live) {
                    return live ? -1 : 1;
                }
                boolean finished = event.status.startsWith("FINAL");
                if (finished != event2.status.startsWith("FINAL")) {
                    return finished ? 1 : -1;
                }
                if (event.startSeconds > 0L && event2.startSeconds > 0L) {
                    return Long.compare(event.startSeconds, event2.startSeconds);
                }
                return event.title.compareToIgnoreCase(event2.title);
            }
            case 21: {
                File file = (File) obj;
                File file2 = (File) obj2;
                return Long.compare(file.lastModified(), file2.lastModified());
            }
            default: {
                File file = (File) obj;
                File file2 = (File) obj2;
                return Long.compare(file.lastModified(), file2.lastModified());
            }
        }
    }
}
