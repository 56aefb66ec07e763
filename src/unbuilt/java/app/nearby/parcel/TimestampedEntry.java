/*
 * Holds a key, a label and a long timestamp for a Parcel; writeToParcel writes both strings
 * through b_2.P and then the timestamp with writeLong, between an opening b_2 call and a closing
 * call that receives the opening call's result.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class TimestampedEntry extends AbstractParcelable {
    public static final Parcelable.Creator<TimestampedEntry> CREATOR = new SwitchParcelCreator(28);
    public final String key;
    public final String label;
    public final long timestamp;

    public TimestampedEntry(String key, String label, long timestamp) {
        this.key = key;
        this.label = label;
        this.timestamp = timestamp;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = b_2.U(parcel, 20293);
        b_2.P(parcel, 2, this.key);
        b_2.P(parcel, 3, this.label);
        // The last argument here is 8, where the calls before writeInt in these classes pass 4; it
        // precedes the only long written by any of these parcels.
        b_2.T(parcel, 4, 8);
        parcel.writeLong(this.timestamp);
        b_2.W(parcel, beginHeader);
    }
}
