/*
 * Bundles an int version, a long timestamp and a list of events for parceling, under numbers 2, 3
 * and 4. The number passed next to each field id is 4 before writeInt and 8 before writeLong,
 * which matches the byte width of the value written next. The list is stored as given.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import java.util.ArrayList;
import java.util.List;

import parcel.AbstractParcelable;

public final class TimedBatch extends AbstractParcelable {
    public static final Parcelable.Creator<TimedBatch> CREATOR = new ParcelCreatorDispatcher(5);
    public final List events;
    public final long timestamp;
    public final int version;

    public TimedBatch(int version, long timestamp, ArrayList events) {
        this.version = version;
        this.timestamp = timestamp;
        this.events = events;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int dataStart = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.version);
        b_2.T(parcel, 3, 8);
        parcel.writeLong(this.timestamp);
        b_2.S(parcel, 4, this.events);
        b_2.W(parcel, dataStart);
    }
}
