/*
 * Wraps a byte array so it can be written into a Parcel; writeToParcel places the single array
 * write between an opening b_2 call and a closing one that receives the opening call's result.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class ByteArrayParcel extends AbstractParcelable {
    public static final Parcelable.Creator<ByteArrayParcel> CREATOR = new SwitchParcelCreator(29);
    public final byte[] data;

    public ByteArrayParcel(byte[] data) {
        // getClass on a null array throws NullPointerException, so null data is rejected before
        // the field is ever set.
        data.getClass();
        this.data = data;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = b_2.U(parcel, 20293);
        b_2.M(1, parcel, this.data);
        b_2.W(parcel, beginHeader);
    }
}
