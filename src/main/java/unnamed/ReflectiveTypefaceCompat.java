/*
 * Builds a Typeface through reflection on a method declared in Typeface: getCreateMethod finds and
 * unlocks it, and createFromFamilies calls it with a one-element family array.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveTypefaceCompat extends ReflectiveTypefaceBase {
    @Override
    public final Typeface createFromFamilies(Object obj) {
        try {
            // The array is built of elementClass so its type matches the method's array parameter;
            // checked reflection failures are rethrown unchecked.
            Object newInstance = Array.newInstance(this.elementClass, 1);
            Array.set(newInstance, 0, obj);
            return (Typeface) this.createMethod.invoke(null, newInstance, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Method getCreateMethod(Class cls) throws NoSuchMethodException {
        Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", Array.newInstance(cls, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
