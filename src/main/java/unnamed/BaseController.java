package unnamed;

public abstract class BaseController {
    public BaseController() { this(new WindowInsetsCompat()); }

    public abstract WindowInsetsCompat createConfig();

    public abstract void onInput(EdgeInsets inputs);

    public abstract void onOutput(EdgeInsets outputs);

    /**
     * reset is final and empty, so subclasses cannot change it.
     */
    public final void reset() {
    }

    /**
     * The WindowInsetsCompat passed here is not stored.
     */
    public BaseController(WindowInsetsCompat internals) {}
}
