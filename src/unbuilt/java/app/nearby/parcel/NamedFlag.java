/*
 * Pairs a String name with a boolean flag. Equality and hashing use both fields, and the parcel
 * gets the name under number 1 and the flag, as int 1 or 0, under number 2.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import java.util.Arrays;

import creator.ParcelableCreator;

import parcel.AbstractParcelable;

public final class NamedFlag extends AbstractParcelable {
    public static final Parcelable.Creator<NamedFlag> CREATOR = new ParcelableCreator(19);
    public final boolean enabled;
    public final String name;

    public NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NamedFlag)) {
            return false;
        }
        NamedFlag namedFlag = (NamedFlag) obj;
        // this.name must be non-null here, because a null name on this side throws
        // NullPointerException. A null name on the other object simply compares unequal.
        if (!this.name.equals(namedFlag.name) || this.enabled != namedFlag.enabled) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object[] values = new Object[2];
        Boolean enabled = this.enabled;
        values[0] = this.name;
        values[1] = enabled;
        // Arrays.hashCode over {name, enabled} hashes a null name as 0, so hashing does not throw
        // where equals would.
        return Arrays.hashCode(values);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int dataStart = b_2.U(parcel, 20293);
        b_2.P(parcel, 1, this.name);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        b_2.W(parcel, dataStart);
    }
}
