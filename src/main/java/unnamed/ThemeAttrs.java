/*
 * Holds two public static int arrays kept as shared constants.
 */
package unnamed;

public abstract class ThemeAttrs {
    public static final int[] CARD_ATTRS = {2130968720, 2130968836};
    public static final int[] PANEL_ATTRS = {16842931, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728};
}
