package unnamed;

public abstract class BaseController {
    public BaseController() { this(new WindowInsetsCompat()); }

    public abstract WindowInsetsCompat build();

    public abstract void setSystemWindowInsets(EdgeInsets insets);

    public abstract void setStableInsets(EdgeInsets insets);

    /**
     * applyInsetTypes is final and empty, so subclasses cannot change it.
     */
    public final void applyInsetTypes() {
    }

    /**
     * The WindowInsetsCompat passed here is not stored.
     */
    public BaseController(WindowInsetsCompat internals) {}
}
