/*
 * Pairs an int version with a ConnectionConfiguration for parceling. The version is written with
 * writeInt under number 2 and the configuration under number 3. The caller's flags are passed on
 * only for the configuration, the one nested Parcelable in this class, and every write is framed
 * by the two calls linked through dataStart.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import com.google.android.gms.wearable.ConnectionConfiguration;

import parcel.AbstractParcelable;

public final class ConnectionSettings extends AbstractParcelable {
    public static final Parcelable.Creator<ConnectionSettings> CREATOR = new SwitchParcelCreator(10);
    public final ConnectionConfiguration configuration;
    public final int version;

    public ConnectionSettings(int version, ConnectionConfiguration configuration) {
        this.version = version;
        this.configuration = configuration;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int dataStart = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.version);
        b_2.O(parcel, 3, this.configuration, flags);
        b_2.W(parcel, dataStart);
    }
}
