/*
 * asBinder returns the public binder field, which is null until a caller assigns it.
 */
package unnamed;

import android.os.IBinder;

public final class BinderHolder implements ResultReceiverInterface {
    public IBinder binder;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }
}
