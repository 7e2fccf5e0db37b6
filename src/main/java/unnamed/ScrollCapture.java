package unnamed;

/**
 * A scrolling view whose scroll state can be set from a posted runnable: DispatchRunnable3's
 * default kind resets it to 0 (idle) once a scroll has ended.
 */
public interface ScrollCapture {
    void updateScroll(int state);
}
