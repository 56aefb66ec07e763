/*
 * Carries an int count and a boolean into a Parcel; writeToParcel writes the count and then the
 * flag, each after its own b_2 call, between an opening call and a closing call that is given the
 * opening call's result.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class CountFlagHolder extends AbstractParcelable {
    public static final Parcelable.Creator<CountFlagHolder> CREATOR = new SwitchParcelCreator(6);
    public final int count;
    public final boolean enabled;

    public CountFlagHolder(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here is handed to the final b_2 call, so every field write must
        // happen between these two calls.
        int beginHeader = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.count);
        b_2.T(parcel, 3, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        b_2.W(parcel, beginHeader);
    }
}
