/*
 * Wraps a byte array together with two ints, index and size, for parceling. Unlike the other
 * holders in this package, numbering starts at 1: index is field 1, size is field 2 and the array
 * is field 3. size is stored on its own and is never compared with data.length, and the array is
 * kept as given.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import parcel.AbstractParcelable;

public final class DataPayload extends AbstractParcelable {
    public static final Parcelable.Creator<DataPayload> CREATOR = new ParcelCreatorDispatcher(3);
    public final byte[] data;
    public final int index;
    public final int size;

    public DataPayload(byte[] data, int index, int size) {
        this.index = index;
        this.size = size;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int dataStart = b_2.U(parcel, 20293);
        b_2.T(parcel, 1, 4);
        parcel.writeInt(this.index);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.size);
        b_2.M(3, parcel, this.data);
        b_2.W(parcel, dataStart);
    }
}
