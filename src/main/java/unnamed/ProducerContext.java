package unnamed;

/**
 * The empty context: the only one a restricted (sequence-builder) continuation may run in.
 */
public final class ProducerContext implements ProducerSource {
    public static final ProducerContext EMPTY = new ProducerContext();

    private ProducerContext() {
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
