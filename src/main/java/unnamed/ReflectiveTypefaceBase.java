package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/**
 * Typeface loading through the platform's hidden FontFamily class: elementClass is that class and
 * createMethod the Typeface factory taking an array of them; both are null where the platform
 * lacks them.
 */
public abstract class ReflectiveTypefaceBase extends TypefaceCompatBase {
    public final Class elementClass;
    public final Method createMethod;

    public ReflectiveTypefaceBase() {
        Class familyClass;
        Method create;
        try {
            familyClass = Class.forName("android.graphics.FontFamily");
            create = getCreateMethod(familyClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            familyClass = null;
            create = null;
        }
        this.elementClass = familyClass;
        this.createMethod = create;
    }

    /** A Typeface made of the one platform FontFamily obj. */
    public abstract Typeface createFromFamilies(Object obj);

    /** The Typeface factory method taking an array of cls. */
    public abstract Method getCreateMethod(Class cls) throws NoSuchMethodException;
}
