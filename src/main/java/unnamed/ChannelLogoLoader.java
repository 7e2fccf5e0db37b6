/*
 * Loads channel logo bitmaps into ImageViews through an in-memory cache and a two-thread pool,
 * keeping a logo folder under the app cache directory. The same class also serves as a holder of a
 * name, list, map and two sets, and as a font-provider request that can print its authority,
 * package, query and certificates. The constructor used decides the role, and that role is
 * recorded in kind. display expects kind 0, containsNear expects kind 1 and the custom toString
 * text is for kind 2, because each method casts the shared fields to what that kind stores.
 * decodeSampledBitmap is a static helper that shrinks an image file toward 128 pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChannelLogoLoader {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * Volatile so that a thread seeing a non-null value in getInstance's unlocked check also sees
     * the fully built loader.
     */
    public static volatile ChannelLogoLoader instance;

    // The fields are shared by three kinds of instance: 0 = logo loader, 1 = name/list/map/sets holder, 2 = font request
    public byte kind;
    // kind 0: cache directory; kind 1: name; kind 2: provider authority
    public final Object logoDir;
    // kind 0: executor; kind 1: map; kind 2: identifier
    public final Object executor;
    // kind 0: memory cache; kind 1: list; kind 2: provider package
    public final Object memoryCache;
    // kind 0: main-thread handler; kind 1: second set; kind 2: certificates
    public final Object mainHandler;
    // kind 0: started flag; kind 1: first set; kind 2: query
    public final Object started;

    /**
     * Builds the kind 0 loader: a handler on the main looper, a fixed pool of two threads, the
     * channel_logos folder under the cache directory (created when missing) and a BitmapLruCache
     * built with 4096.
     */
    public ChannelLogoLoader(Context context) {
        this.kind = 0;
        this.started = new AtomicBoolean(false);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newFixedThreadPool(2, new NamedThreadFactory((byte) 3));
        this.logoDir = new File(context.getCacheDir(), "channel_logos");
        if (!((File) logoDir).exists()) {
            ((File) logoDir).mkdirs();
        }
        this.memoryCache = new BitmapLruCache(4096, (byte) 0);
        // started is false on a fresh object, so compareAndSet flips it and one RunnableDispatcher
        // of action 11 goes onto the io executor from AppExecutors.
        if (((AtomicBoolean) started).compareAndSet(false, true)) {
            ((ExecutorService) AppExecutors.getInstance().io).execute(new RunnableDispatcher(this, (byte) 11));
        }
    }

    /**
     * Builds a kind 2 request; certificates must be non-null, and the list object itself is
     * stored.
     */
    public ChannelLogoLoader(String authority, String packageName, String query, List certificates) {
        this.kind = 2;
        this.logoDir = authority;
        this.memoryCache = packageName;
        this.started = query;
        // null check
        certificates.getClass();
        this.mainHandler = certificates;
        // The identifier joins the three strings with hyphens, so authority "a", package "b" and
        // query "c" give "a-b-c".
        this.executor = new StringBuilder(authority).append("-").append(packageName).append("-").append(query).toString();
    }

    /**
     * Delegates with two empty sets, giving a kind 1 holder.
     */
    public ChannelLogoLoader(String name, List list, Map map) {
        this(name, list, map, Collections.EMPTY_SET, Collections.EMPTY_SET);
    }

    /**
     * Builds a kind 1 holder; each null argument becomes the matching immutable empty collection,
     * so these fields never hold null.
     */
    public ChannelLogoLoader(String name, List list, Map map, Set set, Set set1) {
        this.kind = 1;
        this.logoDir = name;
        this.memoryCache = list == null ? Collections.EMPTY_LIST : list;
        this.executor = map == null ? Collections.EMPTY_MAP : map;
        this.started = set == null ? Collections.EMPTY_SET : set;
        this.mainHandler = set1 == null ? Collections.EMPTY_SET : set1;
    }

    /**
     * Lazily creates the single kind 0 loader with double-checked locking; only the first call's
     * context is used, and only its application context is kept.
     */
    public static ChannelLogoLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelLogoLoader.class) {
                if (instance == null) {
                    instance = new ChannelLogoLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A memory hit is shown at once; a miss clears the view and queues a TaskDispatcher (action 6)
     * carrying the tag, the view and the trimmed URL on the two-thread pool.
     */
    public void display(String url, ImageView target, Object tag) {
        if (target == null) {
            return;
        }
        // The tag is set before any early return, so it always records the latest call, even one
        // with an empty URL.
        target.setTag(tag);
        if (url == null || url.trim().isEmpty()) {
            target.setImageDrawable(null);
            return;
        }
        // The trimmed URL is the cache key, so " logo.png" and "logo.png" share one entry.
        String trimmed = url.trim();
        Bitmap cached = (Bitmap) ((BitmapLruCache) memoryCache).get(trimmed);
        if (cached != null) {
            target.setImageBitmap(cached);
            return;
        }
        // Cleared so the view does not keep showing an earlier bitmap while the load runs.
        target.setImageDrawable(null);
        ((ExecutorService) executor).execute(new TaskDispatcher(this, tag, target, trimmed, (byte) 6));
    }

    // True when the set stored for the normalized key holds the number or one of its neighbours
    public boolean containsNear(int number, String key) {
        // Works only on kind 1, where executor holds the map, and the key is normalized before
        // lookup. Example: a stored set {5} gives true for 4, 5 and 6 and false for 7.
        Set set = (Set) ((Map) executor).get(TextNormalizer.normalize(key));
        if (set == null) {
            return false;
        }
        // Once the key has a set, any number of 0 or below counts as a match.
        return number <= 0 || set.contains(number) || set.contains(number - 1) || set.contains(number + 1);
    }

    @Override
    public String toString() {
        // Only kind 2 gets custom text: each certificate group prints as [ "…" ], with every byte
        // array in Base64 using default flags, and the text ends with a fixed "mCertificatesArray:
        // 0".
        switch (kind) {
            case 2: {
                List certificates = (List) mainHandler;
                StringBuilder builder = new StringBuilder(UiHelpers.appendBoth(new StringBuilder("FontRequest {mProviderAuthority: ")
                        .append((String) logoDir).append(", mProviderPackage: ").append((String) memoryCache).append(", mQuery: "),
                        (String) started, ", mCertificates:"));
                for (int i = 0; i < certificates.size(); i++) {
                    builder.append(" [");
                    List list = (List) certificates.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        builder.append(" \"");
                        builder.append(Base64.encodeToString((byte[]) list.get(j), 0));
                        builder.append("\"");
                    }
                    builder.append(" ]");
                }
                return builder.append("}mCertificatesArray: 0").toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Decodes in two passes, first reading bounds only and then decoding pixels with a
     * power-of-two inSampleSize. Any Throwable returns null.
     */
    public static Bitmap decodeSampledBitmap(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int h = options.outHeight;
            int w = options.outWidth;
            int sample = 1;
            // Images with both sides at most 128 keep sample 1. Example: 1000x600 has halves 500
            // and 300; at sample 1 and 2 the quotients 500/300 and 250/150 are all at least 128,
            // so sample doubles to 4, where 125/75 end the loop and the bitmap decodes at 250x150.
            if (h > 128 || w > 128) {
                int halfH = h / 2;
                int halfW = w / 2;
                while (halfH / sample >= 128 && halfW / sample >= 128) {
                    sample *= 2;
                }
            }
            options.inSampleSize = Math.max(1, sample);
            options.inJustDecodeBounds = false;
            // A hardware bitmap is tried first; if that decode returns null, the same options are
            // retried with ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.HARDWARE;
            options.inDither = true;
            Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (decoded == null) {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
            return decoded;
        } catch (Throwable t) {
            return null;
        }
    }
}
