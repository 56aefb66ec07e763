/*
 * Holds an int index and a string for a Parcel; writeToParcel writes the index as an int and then
 * the text via b_2.P, between an opening b_2 call and a closing call that receives the opening
 * call's result.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class TextParcel extends AbstractParcelable {
    /**
     * Its CREATOR is a ParcelCreatorDispatcher, while every other class in this package uses a
     * SwitchParcelCreator.
     */
    public static final Parcelable.Creator<TextParcel> CREATOR = new ParcelCreatorDispatcher(0);
    public final int index;
    public final String text;

    public TextParcel(int index, String text) {
        this.index = index;
        this.text = text;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.index);
        b_2.P(parcel, 3, this.text);
        b_2.W(parcel, beginHeader);
    }
}
