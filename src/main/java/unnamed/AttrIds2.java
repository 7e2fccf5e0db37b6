/*
 * Two shared constant int arrays of raw ids; code reading them by position depends on the current
 * entry order.
 */
package unnamed;

public abstract class AttrIds2 {
    public static final int[] appAttrs = {2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645};
    public static final int[] mixedAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968638, 2130968646, 2130968647, 2130968648, 2130968847};
}
