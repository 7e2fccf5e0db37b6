package unnamed;

import java.io.Serializable;

/**
 * Pairs a flag with a value that is either a string or an array of choices.
 */
public final class Option {
    public final boolean flag;
    public final Serializable value;

    public Option(boolean flag, String value) {
        this.flag = flag;
        this.value = value;
    }

    /**
     * Any nonzero mask sets flag. For example, 4 gives true, and only 0 gives false.
     */
    public Option(int mask, FontUri[] factory) {
        this.flag = mask != 0;
        this.value = factory;
    }
}
