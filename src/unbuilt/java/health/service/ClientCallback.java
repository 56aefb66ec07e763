/*
 * Gives the implementer a connected service interface together with the object that carries the
 * pending result.
 */
package health.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.common.util.concurrent.j;

public interface ClientCallback {
    void deliverResult(IInterface service, j future) throws RemoteException;
}
