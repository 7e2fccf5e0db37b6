package unnamed;

import android.os.IInterface;

/**
 * Binder interface of a result receiver living in another process.
 */
public interface ResultReceiverInterface extends IInterface {
}
