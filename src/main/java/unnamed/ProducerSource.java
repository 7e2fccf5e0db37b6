package unnamed;

/**
 * The context a Producer (a continuation) runs in.
 */
public interface ProducerSource {
}
