/*
 * Parcelable holder for a single byte array, written to a Parcel as one field between a U and W
 * call pair.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import d6.AbstractParcelable;
import q6.ParcelableCreator;

public final class ByteArrayData extends AbstractParcelable {
    public static final Parcelable.Creator<ByteArrayData> CREATOR = new ParcelableCreator(28);
    public final byte[] bytes;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = b_2.U(parcel, 20293);
        // A clone is written, so the parcel gets the bytes as they are at write time; a null array
        // throws a NullPointerException here.
        b_2.M(1, parcel, this.bytes.clone());
        b_2.W(parcel, headerStart);
    }

    public ByteArrayData(byte[] bytes) {
        // Keeps the caller's array by reference; no copy is made until writeToParcel.
        this.bytes = bytes;
    }
}
