package unnamed;

/**
 * Thrown by CodecFlagParser when an AV1 sequence header uses a feature the parser does not handle.
 */
public final class CodecParseException extends BaseDataException {
    public CodecParseException() {
        super("Unsupported AV1 sequence header");
    }
}
