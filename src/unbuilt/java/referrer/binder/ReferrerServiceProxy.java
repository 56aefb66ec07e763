/*
 * Client proxy that sends getInstallReferrer as transaction 1 over an IBinder under the install
 * referrer service descriptor. The request Bundle is written after a presence marker, and the
 * reply's exception status is checked. A Bundle is read back only when the reply's leading int is
 * non-zero; otherwise null is returned.
 */
package referrer.binder;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import parcels.ParcelConstants;

public final class ReferrerServiceProxy implements ReferrerService, IInterface {
    public final IBinder binder;

    public ReferrerServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final Bundle getInstallReferrer(Bundle request) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        int flag = ParcelConstants.flag;
        // Marks the bundle as present before writing it.
        data.writeInt(1);
        // request must be non-null, because writeToParcel is called on it with no check.
        request.writeToParcel(data, 0);
        Parcel result = Parcel.obtain();
        try {
            binder.transact(1, data, result, 0);
            result.readException();
        } catch (RemoteException | RuntimeException e) {
            // The reply parcel is recycled here only on failure. On success it stays open until
            // the Bundle has been read, and is recycled after that.
            result.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        Bundle response = result.readInt() == 0 ? null : creator.createFromParcel(result);
        result.recycle();
        return response;
    }
}
