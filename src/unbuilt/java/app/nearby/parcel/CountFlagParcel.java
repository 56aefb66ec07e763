/*
 * Same shape as CountFlagHolder, an int then a boolean written between an opening and closing b_2
 * call, but the calls before its values pass 1 and 2 where CountFlagHolder passes 2 and 3, and its
 * CREATOR is built with a different argument.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class CountFlagParcel extends AbstractParcelable {
    public static final Parcelable.Creator<CountFlagParcel> CREATOR = new SwitchParcelCreator(1);
    public final int value;
    public final boolean enabled;

    public CountFlagParcel(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = b_2.U(parcel, 20293);
        b_2.T(parcel, 1, 4);
        parcel.writeInt(this.value);
        b_2.T(parcel, 2, 4);
        // The boolean goes out through writeInt as 1 for true and 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        b_2.W(parcel, beginHeader);
    }
}
