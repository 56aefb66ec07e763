/*
 * Pairs an int index with a CapabilityInfo payload for a Parcel; writeToParcel writes the index as
 * an int and then hands the payload, with the caller's flags, to b_2.O, all between an opening b_2
 * call and a closing call given its result.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class PayloadHolder extends AbstractParcelable {
    public static final Parcelable.Creator<PayloadHolder> CREATOR = new SwitchParcelCreator(3);
    public final int index;
    public final CapabilityInfo payload;

    public PayloadHolder(int index, CapabilityInfo payload) {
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
