/*
 * Exposes a single static array of twelve integer constants for shared lookup.
 */
package unnamed;

public abstract class AttrIds {
    public static final int[] attrs = {16842948, 16842987, 16842993, 2130968627, 2130968628, 2130968629, 2130968630,
            2130968631, 2130968722, 2130968794, 2130968834, 2130968835};
}
