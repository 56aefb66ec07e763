/*
 * Subclass of ServiceConnector that wraps a connected binder as a HealthDataService and hands it,
 * with the stored result object, to a ClientCallback. onFailure passes the exception to that same
 * result object. attach adds the result object to a buffer's shared entry set and registers a
 * DetachTask for it while holding the set's lock.
 */
package health.service;

import common.Buffer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.common.util.concurrent.j;

import ipc.ClientConstants;
import ipc.HealthDataService;
import ipc.HealthDataServiceProxy;

import java.util.HashSet;

import client.DataHolder2;

import wear.data.VariantHolder;

public final class ConnectionCallback extends ServiceConnector {
    public final ClientCallback callback;
    public final DataHolder2 holder;
    public final j resultFuture;

    public ConnectionCallback(DataHolder2 dataHolder2, VariantHolder variantHolder, ClientCallback clientCallback, j resultFuture) {
        super(variantHolder);
        this.holder = dataHolder2;
        this.callback = clientCallback;
        this.resultFuture = resultFuture;
    }

    @Override
    public final void onServiceConnected(IBinder iBinder) throws RemoteException {
        // The client is dereferenced only so that a null client fails here with a
        // NullPointerException.
        this.holder.client.getClass();
        int version = ClientConstants.version;
        HealthDataService healthDataService = null;
        if (iBinder != null) {
            // queryLocalInterface returns the in-process object registered under this descriptor,
            // or null when the binder lives in another process.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("androidx.health.platform.client.service.IHealthDataService");
            // A local object of a different type is also replaced by a proxy over the raw binder.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof HealthDataService)) {
                HealthDataServiceProxy healthDataServiceProxy = new HealthDataServiceProxy();
                healthDataServiceProxy.binder = iBinder;
                healthDataService = healthDataServiceProxy;
            } else {
                healthDataService = (HealthDataService) queryLocalInterface;
            }
        }
        // When the binder was null, the callback receives a null service.
        this.callback.deliverResult(healthDataService, this.resultFuture);
    }

    @Override
    public final void onFailure(Exception exc) {
        this.resultFuture.u(exc);
    }

    @Override
    public final ServiceConnector attach(Buffer buffer) {
        com.google.common.util.concurrent.a_2 future = this.resultFuture;
        // The set itself is the lock, so adding the entry and registering its task happen together
        // for anyone else locking the same set.
        synchronized ((HashSet) buffer.entries) {
            ((HashSet) buffer.entries).add(future);
            future.a(new tasks.DetachTask(buffer, future, 0), com.google.common.util.concurrent.d_2.INSTANCE);
        }
        // Returns this, as the base class does, so callers can chain calls.
        return this;
    }
}
