package unnamed;

/**
 * The process-wide notification side-channel manager slot of NotificationHelper; no side
 * channel is used by this app, so it declares nothing.
 */
public final class Notifier {
}
