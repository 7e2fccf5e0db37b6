package unnamed;

/**
 * Two roles under one name. The library role (base of DrawerDragCallback, the view-drag callback)
 * is declared here; the app's settings helpers that screens call as PlayerEngines.* (engine
 * indexes, user agent, label arrays...) are the statics inherited from AppUtils.
 */
public abstract class PlayerEngines extends AppUtils {
}
