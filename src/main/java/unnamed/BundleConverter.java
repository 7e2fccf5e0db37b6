/*
 * ValueMapper that performs one conversion selected by kind. Most kinds convert between media3
 * objects and Bundles in both directions; others build a DefaultAnalyticsCollector from a Clock or
 * an exception object from a message string. Two cases do their work inline: kind 18 quotes a
 * string unless it already consists of token characters, and kind 19 copies a collection into an
 * IntSumArray. The caller must pass an argument of the type its kind casts to, or a
 * ClassCastException is thrown.
 */
package unnamed;

import android.os.Bundle;
import android.util.Pair;

import androidx.media3.common.Format;
import androidx.media3.common.Label;
import androidx.media3.common.MediaItem;
import androidx.media3.common.StreamKey;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.audio.DefaultGainProvider;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.BundledExtractorsAdapter;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.Extractor;

import java.util.Collection;
import java.util.Set;

public final class BundleConverter implements ValueMapper {
    public final byte kind;

    public BundleConverter(byte b) {
        this.kind = b;
    }

    @Override
    public final Object apply(Object obj) {
        // Kinds 0 to 28 each have a case; any other kind, including negatives, reaches the
        // default, which reads a Tracks.Group from a Bundle.
        switch (this.kind) {
            case 0:
                return BundledExtractorsAdapter.a((Extractor) obj);
            case 1:
                // Kinds 1 and 4 produce two different Bundle forms of a Cue, the serializable form
                // and the binder-based one, and kind 3 reads a Cue back from a Bundle.
                return ((Cue) obj).toSerializableBundle();
            case 2:
                return CueGroup.a((Cue) obj);
            case 3:
                return Cue.fromBundle((Bundle) obj);
            case 4:
                return ((Cue) obj).toBinderBasedBundle();
            case 5:
                return DefaultGainProvider.Builder.b((Pair) obj);
            case 6:
                // Kinds 6 and 8 are inverse directions for TrackGroupArray, as are 7 and 9 for
                // SelectionOverride; the same pairing holds for Label (11, 12), StreamKey (14,
                // 16), SubtitleConfiguration (15, 17), TrackGroup (24, 25), TrackSelectionOverride
                // (26, 27) and Tracks.Group (28, default).
                return ((TrackGroupArray) obj).toBundle();
            case 7:
                return ((DefaultTrackSelector.SelectionOverride) obj).toBundle();
            case 8:
                return TrackGroupArray.fromBundle((Bundle) obj);
            case 9:
                return DefaultTrackSelector.SelectionOverride.fromBundle((Bundle) obj);
            case 10:
                // Constructs a new collector on each call, so mapping a list of clocks gives one
                // collector per clock.
                return new DefaultAnalyticsCollector((Clock) obj);
            case 11:
                return ((Label) obj).toBundle();
            case 12:
                return Label.fromBundle((Bundle) obj);
            case 13:
                return Format.a((Label) obj);
            case 14:
                return ((StreamKey) obj).toBundle();
            case 15:
                return ((MediaItem.SubtitleConfiguration) obj).toBundle();
            case 16:
                return StreamKey.fromBundle((Bundle) obj);
            case 17:
                return MediaItem.SubtitleConfiguration.fromBundle((Bundle) obj);
            case 18: {
                // Quotes and escapes the value unless it is non-empty and made only of token characters.
                String str = (String) obj;
                CharMatcher matcher = ContentType.TOKEN_MATCHER;
                boolean allMatch = true;
                // Scans from the last character down and stops at the first one the token matcher
                // rejects.
                for (int length = str.length() - 1; length >= 0; length--) {
                    if (!matcher.matches(str.charAt(length))) {
                        allMatch = false;
                        break;
                    }
                }
                // An empty string passes the scan, so it is tested separately: "" becomes a string
                // of just two quote characters.
                if (!allMatch || str.isEmpty()) {
                    // Sized for the input plus 16 spare chars, room for the two quotes and up to
                    // 14 escapes before the builder must grow.
                    StringBuilder builder = new StringBuilder(str.length() + 16);
                    builder.append('"');
                    for (int i = 0; i < str.length(); i++) {
                        char ch = str.charAt(i);
                        // Carriage return, backslash and double quote each get a backslash before
                        // them; for example the three characters a"b become six: quote, a,
                        // backslash, quote, b, quote.
                        if (ch == '\r' || ch == '\\' || ch == '"') {
                            builder.append('\\');
                        }
                        builder.append(ch);
                    }
                    str = builder.append('"').toString();
                }
                return str;
            }
            case 19: {
                Collection collection = (Collection) obj;
                int defaultSize = ImmutableCollection.ZERO;
                ImmutableCollection result;
                // Input that is already an ImmutableCollection is returned itself, with no new bag built.
                if (collection instanceof ImmutableCollection) {
                    result = (ImmutableCollection) collection;
                } else {
                    boolean isBag = collection instanceof ImmutableCollection;
                    int collectionSize;
                    if (isBag) {
                        IntSumArray regularBag = (IntSumArray) (ImmutableCollection) collection;
                        CollectionListView collectionListView = regularBag.asListCache;
                        if (collectionListView == null) {
                            collectionListView = new CollectionListView(regularBag);
                            regularBag.asListCache = collectionListView;
                        }
                        collectionSize = collectionListView.size();
                    } else {
                        collectionSize = 11;
                    }
                    InsertingListBuilder insertingListBuilder = new InsertingListBuilder();
                    insertingListBuilder.shared = false;
                    Buffer buffer = new Buffer();
                    buffer.init(collectionSize);
                    insertingListBuilder.list = buffer;
                    if (isBag) {
                        ImmutableCollection bag = (ImmutableCollection) collection;
                        Buffer buffer2 = bag instanceof IntSumArray ? ((IntSumArray) bag).source : null;
                        if (buffer2 != null) {
                            buffer.ensureCapacity(Math.max(buffer.size, buffer2.size));
                            int index = buffer2.size == 0 ? -1 : 0;
                            while (index >= 0) {
                                Preconditions.checkElementIndex(index, buffer2.size);
                                Object element = buffer2.keys[index];
                                Preconditions.checkElementIndex(index, buffer2.size);
                                insertingListBuilder.insert(buffer2.counts[index], element);
                                index++;
                                if (index >= buffer2.size) {
                                    index = -1;
                                }
                            }
                        } else {
                            Set view = bag.view();
                            Buffer buffer3 = insertingListBuilder.list;
                            buffer3.ensureCapacity(Math.max(buffer3.size, view.size()));
                            for (CountedElement entry : (Iterable<CountedElement>) bag.view()) {
                                Object element = entry.element;
                                insertingListBuilder.insert(entry.getCount(), element);
                            }
                        }
                    } else {
                        // Each element is added on its own, in the collection's iteration order.
                        for (Object item : collection) {
                            insertingListBuilder.add(item);
                        }
                    }
                    // No elements means the shared IntSumArray.EMPTY is returned instead of
                    // wrapping an empty buffer, so every empty non-immutable input maps to that
                    // one instance.
                    if (insertingListBuilder.list.size == 0) {
                        int emptySize = ImmutableCollection.ZERO;
                        result = IntSumArray.EMPTY;
                    } else {
                        // The flag is raised right before the builder's buffer becomes the storage
                        // of the new IntSumArray.
                        insertingListBuilder.shared = true;
                        result = new IntSumArray(insertingListBuilder.list);
                    }
                }
                return result;
            }
            case 20:
                // Kinds 20 and 21 return the exception built from the message without throwing it;
                // the caller decides whether to throw.
                return new StringIndexOutOfBoundsException((String) obj);
            case 21:
                return new IndexOutOfBoundsException((String) obj);
            case 22:
                return Format.fromBundle((Bundle) obj);
            case 23:
                return TrackGroupArray.a((TrackGroup) obj);
            case 24:
                return ((TrackGroup) obj).toBundle();
            case 25:
                return TrackGroup.fromBundle((Bundle) obj);
            case 26:
                return ((TrackSelectionOverride) obj).toBundle();
            case 27:
                return TrackSelectionOverride.fromBundle((Bundle) obj);
            case 28:
                return ((Tracks.Group) obj).toBundle();
            default:
                return Tracks.Group.fromBundle((Bundle) obj);
        }
    }
}
