/*
 * Loads or applies now/next programme-guide data for one of two screens, chosen by the constructor
 * used. In mode 0 it looks up the current and next programme for a browser item in that item's
 * provider database and posts the formatted text, or a code for no data or an error, to the
 * browser's UI thread. In mode 1 it hands an already loaded pair to the player, but only while the
 * player's load token still matches and the player is alive.
 */
package com.pelvavex.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Set;

import unnamed.BrowserUpdateTask;
import unnamed.ActionRunnable;
import unnamed.MediaItem2;

import org.json.JSONObject;

public final class EpgTask implements Runnable {
    /**
     * Set only by the constructors, to 0 for the browser path and 1 for the player path; run()
     * treats every value other than 0 as the player path.
     */
    public final byte mode;
    public final int requestId;
    /**
     * Holds a MediaItem2 in mode 0 and an EpgDatabase.Pair in mode 1; run() casts it according to
     * mode.
     */
    public final Object payload;
    public final Activity host;

    public EpgTask(BrowserActivity browserActivity, MediaItem2 item, int requestId) {
        this.mode = 0;
        this.host = browserActivity;
        this.payload = item;
        this.requestId = requestId;
    }

    public EpgTask(PlayerActivity playerActivity, int requestId, EpgDatabase.Pair pair) {
        this.mode = 1;
        this.host = playerActivity;
        this.requestId = requestId;
        this.payload = pair;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                BrowserActivity browser = (BrowserActivity) this.host;
                MediaItem2 item = (MediaItem2) this.payload;
                int reqId = this.requestId;
                ArrayList providers = BrowserActivity.cachedPlaylists;

                try {
                    JSONObject providerConfig = browser.findProviderForChannel(item);
                    EpgDatabase db = browser.getDatabaseFor(providerConfig);
                    // Converts milliseconds to whole seconds by integer division, so 5,999 ms
                    // becomes 5.
                    long currentEpoch = System.currentTimeMillis() / 1000L;

                    EpgDatabase.Pair pair = db.getNowNextWithFallback(item.id, item.epgId, currentEpoch);

                    if (pair != null) {
                        CharSequence formatted = browser.buildProgramSpannable(pair.now, pair.description, pair.next);
                        browser.runOnUiThread(new ActionRunnable(browser, reqId, formatted, (byte) 0));
                    } else {
                        // A null pair, meaning no programme data, is reported with code 1.
                        browser.runOnUiThread(new BrowserUpdateTask(browser, reqId, (byte) 1));
                    }
                } catch (Exception ignored) {
                    // Any failure in the provider lookup, database lookup or formatting is
                    // reported with code 2 instead of being thrown.
                    browser.runOnUiThread(new BrowserUpdateTask(browser, reqId, (byte) 2));
                }
                break;
            }
            default: {
                PlayerActivity player = (PlayerActivity) this.host;
                int rTkn = this.requestId;
                EpgDatabase.Pair pair = (EpgDatabase.Pair) this.payload;
                Set set = PlayerActivity.activeTokens;
                // Only apply the result if it belongs to the latest load and the player is still alive.
                if (rTkn == player.loadToken && !player.isFinishing() && !player.isDestroyed()) {
                    // Uses the time at which the result is applied, not the time at which the pair
                    // was loaded.
                    long currentEpoch = System.currentTimeMillis() / 1000L;
                    player.updateProgramInfo(pair.now, pair.nowStart, pair.nowStop, pair.next, pair.nextStart, currentEpoch);
                }
                break;
            }
        }
    }
}
