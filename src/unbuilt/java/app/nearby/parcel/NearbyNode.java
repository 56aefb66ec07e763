/*
 * Describes a node by id, name, hop count and a nearby flag, and writes them to a Parcel with the
 * two strings first and the two scalars after. Identity rests on the id alone: equals and hashCode
 * both look only at it, so nodes that differ in name, hops or flag still match in sets and maps.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.media.session.b_2;
import base.AbstractParcelable;

public final class NearbyNode extends AbstractParcelable {
    public static final Parcelable.Creator<NearbyNode> CREATOR = new SwitchParcelCreator(26);
    public final String id;
    public final String name;
    public final int hops;
    public final boolean nearby;

    /**
     * The constructor takes hops before the two strings, unlike the field order, so callers must
     * pass arguments in this order.
     */
    public NearbyNode(int hops, String id, String name, boolean nearby) {
        this.id = id;
        this.name = name;
        this.hops = hops;
        this.nearby = nearby;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof NearbyNode)) {
            return false;
        }
        // A null id on either node makes this call throw instead of returning false.
        return ((NearbyNode) obj).id.equals(this.id);
    }

    @Override
    public final int hashCode() {
        // Throws NullPointerException when id is null, in line with equals depending on a non-null
        // id.
        return this.id.hashCode();
    }

    @Override
    public final String toString() {
        // For name "Phone", id "a1", 2 hops and nearby true the result is Node{Phone, id=a1,
        // hops=2, isNearby=true}; a null name appears as null.
        StringBuilder sb = new StringBuilder();
        sb.append("Node{");
        sb.append(this.name);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", hops=");
        sb.append(this.hops);
        sb.append(", isNearby=");
        sb.append(this.nearby);
        sb.append("}");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = b_2.U(parcel, 20293);
        b_2.P(parcel, 2, this.id);
        b_2.P(parcel, 3, this.name);
        b_2.T(parcel, 4, 4);
        parcel.writeInt(this.hops);
        b_2.T(parcel, 5, 4);
        parcel.writeInt(this.nearby ? 1 : 0);
        b_2.W(parcel, beginHeader);
    }
}
