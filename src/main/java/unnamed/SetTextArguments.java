package unnamed;

/**
 * Argument type of the set-text accessibility action (the text travels in the action's Bundle).
 */
public final class SetTextArguments {
}
