/*
 * Groups small platform helpers: a binder call reading a version number from an IHealthDataService
 * proxy, a PackageInfo signing-info getter and a fixed SRC_ATOP blend mode; b ignores its argument
 * and returns ta.a_2.c.
 */
package health;

import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;
import android.graphics.BlendMode;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ra.b_2;

public final class HealthCompat implements b_2 {
    @Override
    public Object b(ta.b_2 p0) {
        return ta.a_2.c;
    }

    public static Integer queryServiceVersion(IInterface service) throws RemoteException {
        final var delegate = (h3.a_2) (h3.c_2) service;
        int version;

        delegate.getClass();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
            delegate.a.transact(1, data, reply, 0);
            reply.readException();
            version = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return version;
    }

    public static SigningInfo getSigningInfo(PackageInfo packageInfo) {
        return packageInfo.signingInfo;
    }

    public static BlendMode defaultBlendMode() {
        return BlendMode.SRC_ATOP;
    }
}
