/*
 * Bundles an index, a boolean and an array of ByteArrayParcel items for a Parcel; writeToParcel
 * writes the two scalars as ints and then hands the whole item array, with the caller's flags, to
 * b_2.R, between an opening and a closing b_2 call.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class ItemArrayParcel extends AbstractParcelable {
    public static final Parcelable.Creator<ItemArrayParcel> CREATOR = new SwitchParcelCreator(2);
    public final int index;
    public final boolean flag;
    public final ByteArrayParcel[] items;

    public ItemArrayParcel(int index, boolean flag, ByteArrayParcel[] items) {
        this.index = index;
        this.flag = flag;
        this.items = items;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.index);
        b_2.T(parcel, 3, 4);
        parcel.writeInt(this.flag ? 1 : 0);
        // Items are written last, after index and flag; each element is a ByteArrayParcel, whose
        // constructor already rejects a null byte array.
        b_2.R(parcel, 4, this.items, flags);
        b_2.W(parcel, beginHeader);
    }
}
