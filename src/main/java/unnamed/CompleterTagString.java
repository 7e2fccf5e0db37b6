/*
 * A future whose pending description shows the tag of the completer that holder references weakly.
 * Once that completer has been collected, it reports that the future will soon fail.
 */
package unnamed;

public final class CompleterTagString extends AbstractFuture {
    public final WeakCancellableFuture holder;

    public CompleterTagString(WeakCancellableFuture holder) {
        this.holder = holder;
    }

    @Override
    public final String pendingToString() {
        FutureCompleterCleaner completer = (FutureCompleterCleaner) holder.ownerRef.get();
        return completer == null ? "Completer object has been garbage collected, future will fail soon" : "tag=[" + completer.tag + "]";
    }
}
