package androidx.media3.common.util;

// Stand-in for Media3's ListenerSet: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class ListenerSet {
    public static void a(java.util.concurrent.CopyOnWriteArraySet p0, int p1, androidx.media3.common.util.ListenerSet.Event p2) {
        // Queued-event lambda of the real class: hands the event to every listener in the snapshot.
        for (Object listener : p0) {
            p2.invoke(listener);
        }
    }
    public static boolean b(androidx.media3.common.util.ListenerSet p0, android.os.Message p1) { return false; }

    public interface Event {
        void invoke(Object p0);
    }

    public interface IterationFinishedEvent {
        void invoke(Object p0, androidx.media3.common.FlagSet p1);
    }
}
