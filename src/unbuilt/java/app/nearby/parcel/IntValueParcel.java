/*
 * Immutable parcelable holding one int. writeToParcel writes it as field 2, and CREATOR is the
 * shared switch creator with kind 25, whose branch reads field 2 back and skips any other field.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import parcelbase.AbstractParcelable;

public final class IntValueParcel extends AbstractParcelable {

    public static final Parcelable.Creator<IntValueParcel> CREATOR = new SwitchParcelCreator(25);

    public final int value;

    public IntValueParcel(int value) {
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = android.support.v4.media.session.b_2.U(parcel, 20293);
        // field 2: the value as a four-byte int
        android.support.v4.media.session.b_2.T(parcel, 2, 4);
        parcel.writeInt(this.value);
        android.support.v4.media.session.b_2.W(parcel, start);
    }

}
