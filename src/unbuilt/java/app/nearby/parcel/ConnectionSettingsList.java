/*
 * Holds an array of ConnectionConfiguration objects next to an int version for parceling.
 * writeToParcel writes the version with writeInt under number 2, then the whole array under number
 * 3 along with the caller's flags. All of it is bracketed by the call that returns dataStart and
 * the call that receives it.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import com.google.android.gms.wearable.ConnectionConfiguration;

import parcel.AbstractParcelable;

public final class ConnectionSettingsList extends AbstractParcelable {
    public static final Parcelable.Creator<ConnectionSettingsList> CREATOR = new SwitchParcelCreator(11);
    public final ConnectionConfiguration[] configurations;
    public final int version;

    public ConnectionSettingsList(int version, ConnectionConfiguration[] configurations) {
        this.version = version;
        this.configurations = configurations;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int dataStart = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.version);
        b_2.R(parcel, 3, this.configurations, flags);
        b_2.W(parcel, dataStart);
    }
}
