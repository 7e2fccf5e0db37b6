package androidx.media3.exoplayer.scheduler;

// Stand-in for Media3's RequirementsWatcher: only the types and members the first commit calls or implements.
public class RequirementsWatcher {

    public interface Listener {
        void onRequirementsStateChanged(androidx.media3.exoplayer.scheduler.RequirementsWatcher p0, int p1);
    }
}
