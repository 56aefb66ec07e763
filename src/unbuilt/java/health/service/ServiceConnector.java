/*
 * Base connection handler whose mode is set by the constructor. The VariantHolder constructor
 * selects mode 1, in which onServiceConnected does nothing. The DataHolder2 constructor selects
 * mode 0, which wraps a connected binder as a HealthDataService and stores the service's version
 * in the holder. onFailure and attach do nothing here, and ConnectionCallback overrides all three
 * methods.
 */
package health.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import common.Buffer;

import health.HealthCompat;

import ipc.ClientConstants;
import ipc.HealthDataService;
import ipc.HealthDataServiceProxy;

import client.DataHolder2;

import wear.data.VariantHolder;

public class ServiceConnector {
    /**
     * Only 0 or 1, fixed by the constructor that was used.
     */
    public final int mode;
    /**
     * Holds a DataHolder2 in mode 0 and a VariantHolder in mode 1; the cast in onServiceConnected
     * relies on this pairing.
     */
    public final Object owner;

    public ServiceConnector(VariantHolder variantHolder) {
        this.mode = 1;
        // A null VariantHolder fails here with a NullPointerException instead of being stored.
        variantHolder.getClass();
        this.owner = variantHolder;
    }

    private void onBinderLost(IBinder iBinder) {
    }

    private final void reportError(Exception exc) {
    }

    private void logError(Exception exc) {
    }

    public void onServiceConnected(IBinder iBinder) throws RemoteException {
        switch (this.mode) {
            case 0:
                DataHolder2 dataHolder2 = (DataHolder2) this.owner;
                int version = ClientConstants.version;
                HealthDataService healthDataService = null;
                if (iBinder != null) {
                    IInterface queryLocalInterface = iBinder.queryLocalInterface("androidx.health.platform.client.service.IHealthDataService");
                    if (queryLocalInterface == null || !(queryLocalInterface instanceof HealthDataService)) {
                        HealthDataServiceProxy healthDataServiceProxy = new HealthDataServiceProxy();
                        healthDataServiceProxy.binder = iBinder;
                        healthDataService = healthDataServiceProxy;
                    } else {
                        healthDataService = (HealthDataService) queryLocalInterface;
                    }
                }
                // The version is stored in the holder synchronously. When the binder was null,
                // whatever queryServiceVersion returns for a null service is stored.
                dataHolder2.value = HealthCompat.queryServiceVersion(healthDataService);
                return;
            default:
                return;
        }
    }

    public void onFailure(Exception exc) {
        switch (this.mode) {
        }
    }

    public ServiceConnector attach(Buffer buffer) {
        switch (this.mode) {
        }
        // The base class returns itself without touching the buffer.
        return this;
    }

    public ServiceConnector(DataHolder2 dataHolder2, HealthCompat healthCompat, HealthCompat healthCompat2) {
        // Selects mode 0 with the holder as owner.
        this.mode = 0;
        this.owner = dataHolder2;
    }
}
