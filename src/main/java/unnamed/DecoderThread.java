/*
 * Runs the given SimpleDecoder's routine, reached through SimpleDecoder._access$000, on a separate
 * thread named "ExoPlayer:SimpleDecoder".
 */
package unnamed;

public final class DecoderThread extends Thread{
    public final SimpleDecoder decoder;

    public DecoderThread(SimpleDecoder simpleDecoder) {
        super("ExoPlayer:SimpleDecoder");
        this.decoder = simpleDecoder;
    }

    @Override
    public final void run() {
        SimpleDecoder._access$000(this.decoder);
    }
}
