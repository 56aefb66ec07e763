package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import java.util.ArrayList;
import java.util.List;

import parcel.AbstractParcelable;

/**
 * Parcelable that holds a version number and a list of nodes.
 */
public final class NodeList extends AbstractParcelable {
    public static final Parcelable.Creator<NodeList> CREATOR = new SwitchParcelCreator(12);
    public final List nodes;
    public final int version;

    public NodeList(int version, ArrayList nodes) {
        this.version = version;
        this.nodes = nodes;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // version is written under field 2 and nodes under field 3.
        int dataStart = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.version);
        b_2.S(parcel, 3, this.nodes);
        b_2.W(parcel, dataStart);
    }
}
