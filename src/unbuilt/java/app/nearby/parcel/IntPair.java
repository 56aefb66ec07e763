/*
 * Holds two ints and writes them in a fixed order. first follows a call given 2 and 4, and second
 * follows a call given 3 and 4, each written with writeInt. The constructor only stores the
 * values.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import parcel.AbstractParcelable;

public final class IntPair extends AbstractParcelable {
    public static final Parcelable.Creator<IntPair> CREATOR = new ParcelCreatorDispatcher(4);
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int dataStart = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.first);
        b_2.T(parcel, 3, 4);
        parcel.writeInt(this.second);
        b_2.W(parcel, dataStart);
    }
}
