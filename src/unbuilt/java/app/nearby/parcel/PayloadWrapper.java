/*
 * Follows the PayloadHolder layout, but the payload field holds a ParcelablePayload: the index is
 * written as an int, then the payload goes to b_2.O along with the caller's flags, between an
 * opening and a closing b_2 call.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class PayloadWrapper extends AbstractParcelable {
    public static final Parcelable.Creator<PayloadWrapper> CREATOR = new SwitchParcelCreator(27);
    public final int index;
    public final ParcelablePayload payload;

    public PayloadWrapper(int index, ParcelablePayload payload) {
        this.index = index;
        this.payload = payload;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.index);
        b_2.O(parcel, 3, this.payload, flags);
        b_2.W(parcel, beginHeader);
    }
}
