package unnamed;

/**
 * Receives the outcome of the panel's app-version check (RunnableWrapper), on the main thread:
 * onResult with whether a newer build is offered and its details, or onFailure with a reason.
 */
public interface UpdateCallback {
    void onResult(boolean hasUpdate, PlayerHolder holder);

    void onFailure(String message);
}
