package unnamed;

/**
 * Receives one text result on the main thread, such as the trailer key found for a title (null
 * when none was found).
 */
public interface PlotListener {
    void onResult(String result);
}
