package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.PrivilegedExceptionAction;

/**
 * Finds the Unsafe instance through its static field when Unsafe.getUnsafe() is refused.
 */
public final class UnsafeActionFactory implements PrivilegedExceptionAction {
    @Override
    public final Object run() throws Exception {
        Class unsafeClass = Class.forName("sun.misc.Unsafe");
        for (Field field : unsafeClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(null);
            if (unsafeClass.isInstance(value)) {
                return value;
            }
        }
        throw new NoSuchFieldError("the Unsafe");
    }
}
