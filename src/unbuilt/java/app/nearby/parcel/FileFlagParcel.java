/*
 * Adds a trailing boolean to the index-plus-descriptor layout of FileDescriptorParcel;
 * writeToParcel writes index, descriptor and flag in that order between an opening b_2 call and a
 * closing call that receives the opening call's result.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class FileFlagParcel extends AbstractParcelable {
    public static final Parcelable.Creator<FileFlagParcel> CREATOR = new SwitchParcelCreator(5);
    public final int index;
    public final ParcelFileDescriptor descriptor;
    public final boolean flag;

    public FileFlagParcel(int index, ParcelFileDescriptor descriptor, boolean flag) {
        this.index = index;
        this.descriptor = descriptor;
        this.flag = flag;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.index);
        b_2.O(parcel, 3, this.descriptor, flags);
        b_2.T(parcel, 4, 4);
        // The flag comes after the descriptor, so it is the last value written, as an int of 1 for
        // true or 0 for false.
        parcel.writeInt(this.flag ? 1 : 0);
        b_2.W(parcel, beginHeader);
    }
}
