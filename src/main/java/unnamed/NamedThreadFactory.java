/*
 * Creates threads whose name and priority depend on the kind byte given at construction. Kinds 0
 * and 4 first read a static field of an activity class. Kind 1 wraps the task in PriorityRunnable
 * instead of setting a priority on the thread.
 */
package unnamed;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.PlayerActivity;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final byte kind;
    public NamedThreadFactory(byte b) {
        this.kind = b;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0: {
                // reading the static field makes sure the activity class is initialized
                ArrayList items = BrowserActivity.cachedPlaylists;
                Thread thread = new Thread(runnable, "bg-sync-worker");
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
            case 1: {
                // As in kind 0, reading the field makes sure the class is initialized before the
                // thread is created.
                ArrayList items = BrowserActivity.cachedPlaylists;
                // No priority is set here, so the thread keeps the priority it inherits from the
                // thread that creates it.
                return new Thread(new PriorityRunnable(runnable), "guide-loader");
            }
            case 2: {
                Thread thread = new Thread(runnable, "direct-epg-worker");
                thread.setPriority(Thread.NORM_PRIORITY);
                return thread;
            }
            case 3: {
                Thread thread = new Thread(runnable, "logo-worker");
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
            case 4: {
                // reading the static field makes sure the activity class is initialized
                Set entries = PlayerActivity.sharedEntries;
                Thread thread = new Thread(runnable, "player-worker");
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
            // Any other kind, including negative values, gets this name and the highest thread
            // priority.
            default: {
                Thread thread = new Thread(runnable, "playlist-sequential-updater");
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        }
    }
}
