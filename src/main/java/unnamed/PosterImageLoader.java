package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavex.app.R;

import java.io.File;
import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Either a poster loader (built from a Context) or a holder for a state card's
 * views (built from a View); the fields hold different objects in each mode.
 */
public final class PosterImageLoader {

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static volatile PosterImageLoader instance;
    public final Object futuresByView;
    public final Object keysByView;
    public final Object requestMap;
    public final Object cardContainer;
    public final Object progressBar;
    public final Object iconView;

    /**
     * State-card mode: stores the state card's views found under the given root.
     */
    public PosterImageLoader(View root) {
        // A null root leaves every field null, which makes each state-card method return without
        // doing anything.
        if (root == null) {
            this.cardContainer = null;
            this.progressBar = null;
            this.iconView = null;
            this.futuresByView = null;
            this.keysByView = null;
            this.requestMap = null;
            return;
        }
        // Falls back to the root when no dedicated container exists. In this mode futuresByView
        // holds the tag text, keysByView the title, and requestMap the subtitle.
        View resolvedCard = root.findViewById(R.id.state_card_container);
        this.cardContainer = resolvedCard != null ? resolvedCard : root;
        this.progressBar = (ProgressBar) root.findViewById(R.id.state_card_progress);
        this.iconView = (ImageView) root.findViewById(R.id.state_card_icon);
        this.futuresByView = (TextView) root.findViewById(R.id.state_card_tag);
        this.keysByView = (TextView) root.findViewById(R.id.state_card_title);
        this.requestMap = (TextView) root.findViewById(R.id.state_card_subtitle);
    }

    /**
     * Loader mode: sets up the disk cache directory, memory cache and worker pool.
     */
    public PosterImageLoader(Context context) {
        this.futuresByView = new ConcurrentHashMap<>();
        this.keysByView = new ConcurrentHashMap<>();
        this.requestMap = new ConcurrentHashMap<>();
        File cacheDir = context.getCacheDir();
        this.cardContainer = new File(cacheDir, "vod_posters");
        if (!((File) this.cardContainer).exists()) {
            ((File) this.cardContainer).mkdirs();
        }
        // Memory cache size in KB: a sixth of the heap, kept between 16 MB and 64 MB.
        int cacheSizeKb = Math.min(65536, Math.max(16384, (int) (Runtime.getRuntime().maxMemory() / 1024L) / 6));
        // Example: a 256 MB heap gives 262144 / 6 = 43690 KB, and a 64 MB heap gives 10922, which
        // is raised to 16384. In this mode progressBar is the memory cache, cardContainer the disk
        // directory, and iconView the worker pool.
        this.progressBar = new BitmapLruCache(cacheSizeKb, (byte) 1);
        AtomicInteger threadCounter = new AtomicInteger(1);
        CountingThreadFactory threadFactory = new CountingThreadFactory(threadCounter, (byte) 2);
        StackDeque workQueue = new StackDeque();
        TimeUnit unit = TimeUnit.SECONDS;
        // Core and maximum sizes are both six, so at most six loads run at once. The 30-second
        // keep-alive only ends threads above the core size, and the pool never has any.
        this.iconView = new ThreadPoolExecutor(6, 6, 30L, unit, workQueue, threadFactory);
    }

    /**
     * Decodes a poster file, downsampled by a power of two for a 260x390 target, as RGB_565.
     * Returns null if decoding fails.
     */
    public static Bitmap decodeSampledPoster(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            int sampleSize;
            // If the bounds pass fails, both sizes are -1, so sampleSize stays 1.
            if (outHeight <= 390 && outWidth <= 260) {
                sampleSize = 1;
            } else {
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                // The size keeps doubling while both halved sides still reach the target. Example:
                // 1000x1500 stops at 2, giving 500x750, and 2000x3000 stops at 4, also giving
                // 500x750.
                for (sampleSize = 1; halfHeight / sampleSize >= 390 && halfWidth / sampleSize >= 260; sampleSize *= 2) {}
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Throwable e) {
            // Catching Throwable also turns OutOfMemoryError into a null result.
            return null;
        }
    }

    public static PosterImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (PosterImageLoader.class) {
                if (instance == null) {
                    // The application context keeps the shared instance from holding the caller's
                    // activity. The volatile field together with the second check means only one
                    // instance is ever built.
                    instance = new PosterImageLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the host of the given URL, or a placeholder when it has none or cannot be parsed.
     */
    public static String extractHost(String urlString) {
        try {
            String host = URI.create(urlString).getHost();
            return host != null ? host : "unknown-host";
        } catch (Exception e) {
            return "invalid-url";
        }
    }

    // ── State card methods (state-card mode only) ────────────────────────────

    /**
     * Show the state card with a tag, a title, an optional message and an icon.
     */
    public void showContent(String tag, String title, String message, int iconRes) {
        // tag and message must not be null, because isEmpty is called on them whenever their views
        // exist, and an empty value hides that view. An iconRes of 0 keeps the current image.
        TextView titleText = (TextView) this.keysByView;
        ImageView icon = (ImageView) this.iconView;
        TextView messageText = (TextView) this.requestMap;
        TextView tagText = (TextView) this.futuresByView;
        View card = (View) this.cardContainer;

        if (card == null) return;

        // Always show the card first, then layer on the visual state
        card.setVisibility(View.VISIBLE);

        // Hide progress; we show an icon for terminal states
        ProgressBar progress = (ProgressBar) this.progressBar;
        if (progress != null) progress.setVisibility(View.GONE);

        // Icon
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
            if (iconRes != 0) icon.setImageResource(iconRes);
        }

        // Tag (accent-coloured label)
        if (tagText != null) {
            if (!tag.isEmpty()) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(tag);
                tagText.setTextColor(ThemeDrawables.getFocusColor(card.getContext()));
            } else {
                tagText.setVisibility(View.GONE);
            }
        }

        // Title
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        // Message
        if (messageText != null) {
            if (!message.isEmpty()) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(message);
            } else {
                messageText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show the state card with a red "[ ERROR ]" tag, a title, a message and an icon.
     */
    public void showError(int iconRes, String title, String message) {
        // Unlike showContent, this keeps the message view visible even for an empty message.
        TextView messageText = (TextView) this.requestMap;
        TextView titleText = (TextView) this.keysByView;
        ImageView icon = (ImageView) this.iconView;
        TextView tagText = (TextView) this.futuresByView;
        View card = (View) this.cardContainer;

        if (card == null) return;

        // Always show the card first
        card.setVisibility(View.VISIBLE);

        // Hide progress; show an icon for terminal error state
        ProgressBar progress = (ProgressBar) this.progressBar;
        if (progress != null) progress.setVisibility(View.GONE);

        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
            if (iconRes != 0) icon.setImageResource(iconRes);
        }

        if (tagText != null) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText("[ ERROR ]");
            tagText.setTextColor(ContextColors.getColor(card.getContext(), R.color.ui_accent_red));
        }

        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }

    /**
     * Hide the state card.
     */
    public void hideCard() {
        View card = (View) this.cardContainer;
        if (card != null) {
            card.setVisibility(View.GONE);
        }
    }

    // ── Image loading (loader mode only) ─────────────────────────────────────

    /**
     * Shows the poster at {@code url} in {@code view}, from the memory cache when possible,
     * otherwise by queueing a background load. A blank URL clears the view and cancels its load.
     */
    public void load(String key, String url, ImageView view, Runnable onLoaded, Runnable callback) {
        // This works in loader mode only, since in state-card mode these fields hold views and the
        // casts throw. A null view does nothing.
        ConcurrentHashMap keys = (ConcurrentHashMap) this.keysByView;
        ConcurrentHashMap futures = (ConcurrentHashMap) this.futuresByView;
        if (view != null) {
            if (url == null || url.trim().isEmpty()) {
                Future future = (Future) futures.remove(view);
                keys.remove(view);
                if (future != null && !future.isDone()) {
                    future.cancel(true);
                }
                view.setTag(null);
                view.setImageDrawable(null);
                return;
            }
            String trimmedUrl = url.trim();
            // The request key joins the owner key and the trimmed URL, so the same URL under a
            // different key counts as a new request.
            String requestKey = key + "\n" + trimmedUrl;
            Future future = (Future) futures.get(view);
            // Skip when the same request is already running for this view.
            if (future == null || future.isDone() || !requestKey.equals(keys.get(view))) {
                futures.remove(view);
                keys.remove(view);
                // cancel(true) interrupts a load of the previous request that is still running.
                if (future != null && !future.isDone()) {
                    future.cancel(true);
                }
                // The memory cache is keyed by the trimmed URL alone, and a recycled bitmap counts
                // as a miss.
                Bitmap bitmap = (Bitmap) ((BitmapLruCache) this.progressBar).get(trimmedUrl);
                if (bitmap == null || bitmap.isRecycled()) {
                    view.setTag(key);
                    // Clearing the image keeps a reused view from showing its previous poster
                    // while the load runs.
                    view.setImageDrawable(null);
                    keys.put(view, requestKey);
                    futures.put(view, ((ThreadPoolExecutor) this.iconView).submit(
                            new BackgroundTask(this, key, view, trimmedUrl, requestKey, onLoaded, callback)));
                    return;
                }
                // On a cache hit only onLoaded runs, because callback is passed only to background
                // loads.
                view.setTag(key);
                view.setImageBitmap(bitmap);
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }
        }
    }
}
