/*
 * Pairs an IBinder with a descriptor string so the pair can be passed wherever an IInterface is
 * expected.
 */
package app.nearby.parcel;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderHandle implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderHandle(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        // Hands back the stored binder unchanged, null included; the descriptor plays no part
        // here.
        return this.binder;
    }
}
