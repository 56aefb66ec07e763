/*
 * Parcelable carrying an int type and a list of items; writeToParcel writes the type, then the
 * list, between a U call and a W call.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import d6.AbstractParcelable;
import q6.ParcelableCreator;

import java.util.ArrayList;
import java.util.List;

public final class IdListData extends AbstractParcelable {
    public static final Parcelable.Creator<IdListData> CREATOR = new ParcelableCreator(29);
    public final int type;
    public final List items;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The value returned here is handed to W only after both fields are written, so every
        // field sits between the two calls.
        int headerStart = b_2.U(parcel, 20293);
        int t = this.type;
        // Comes directly before the writeInt of the type, and the two stay adjacent.
        b_2.T(parcel, 2, 4);
        parcel.writeInt(t);
        b_2.S(parcel, 3, this.items);
        b_2.W(parcel, headerStart);
    }

    /**
     * Accepts an ArrayList but stores it as a plain List and keeps it by reference, so later
     * changes by the caller show up when the object is written.
     */
    public IdListData(int type, ArrayList items) {
        this.type = type;
        this.items = items;
    }
}
