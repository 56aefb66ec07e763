/*
 * Pairs an int index with a ParcelFileDescriptor for writing into a Parcel; writeToParcel writes
 * the index as an int, then passes the descriptor to b_2.O, all between an opening b_2 call and a
 * closing call given the opening call's result.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class FileDescriptorParcel extends AbstractParcelable {
    public static final Parcelable.Creator<FileDescriptorParcel> CREATOR = new SwitchParcelCreator(4);
    public final int index;
    public final ParcelFileDescriptor descriptor;

    public FileDescriptorParcel(int index, ParcelFileDescriptor descriptor) {
        this.index = index;
        this.descriptor = descriptor;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.index);
        // The flags received by writeToParcel are forwarded here, so the descriptor write sees the
        // same flags the caller passed in.
        b_2.O(parcel, 3, this.descriptor, flags);
        b_2.W(parcel, beginHeader);
    }
}
