package unnamed;

/**
 * Argument type of the set-selection accessibility action (start and end of the selection travel
 * in the action's Bundle).
 */
public final class SetSelectionArguments {
}
