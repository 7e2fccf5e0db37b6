package unnamed;

import java.lang.reflect.Field;

/**
 * Looks up the "map" and "size" fields of ImmutableMultimap once at class load. A missing field fails
 * initialization with AssertionError, so neither handle is ever null.
 */
public abstract class FieldHandles {

    public static final CoordinatorHandler mapField;

    public static final CoordinatorHandler sizeField;

    static {

        {String name = "map";
            Field field;
            try {
                field = ImmutableMultimap.class.getDeclaredField(name);
                mapField = new CoordinatorHandler(field);
            } catch (NoSuchFieldException t) {
                throw new AssertionError(t);
            }
        }

        {String name = "size";
            Field field;
            try {
                field = ImmutableMultimap.class.getDeclaredField(name);
                sizeField = new CoordinatorHandler(field);
            } catch (NoSuchFieldException t) {
                throw new AssertionError(t);
            }
        }
    }

}
