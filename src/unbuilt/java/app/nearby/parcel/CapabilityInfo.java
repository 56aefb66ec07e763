/*
 * Keeps a name and a list of capabilities as a Parcelable, with equality, hashing and a string
 * form all based on those same two fields, so equal objects always hash alike. The constructor
 * stores both values and then passes each one to NullChecks.checkNotNull. writeToParcel writes
 * only these two fields, numbered 2 and 3.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import java.util.ArrayList;
import java.util.List;

import checks.NullChecks;

import creator.ParcelableCreator;

import parcel.AbstractParcelable;

import app.health.aggregate.Helpers;

public final class CapabilityInfo extends AbstractParcelable {
    public static final Parcelable.Creator<CapabilityInfo> CREATOR = new ParcelableCreator(18);
    public final List capabilities;
    public final String name;

    /**
     * The list is stored exactly as passed in and is not copied, so later changes the caller makes
     * to that ArrayList show up in this object.
     */
    public CapabilityInfo(String name, ArrayList capabilities) {
        this.name = name;
        this.capabilities = capabilities;
        NullChecks.checkNotNull(name);
        NullChecks.checkNotNull(capabilities);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CapabilityInfo.class != obj.getClass()) {
            return false;
        }
        CapabilityInfo capabilityInfo = (CapabilityInfo) obj;
        String otherName = capabilityInfo.name;
        String ownName = this.name;
        if (ownName != null ? !ownName.equals(otherName) : otherName != null) {
            return false;
        }
        List otherCapabilities = capabilityInfo.capabilities;
        List ownCapabilities = this.capabilities;
        // List.equals compares elements in order, so the same capabilities listed in a different
        // order make two objects unequal.
        if (ownCapabilities != null ? !ownCapabilities.equals(otherCapabilities) : otherCapabilities != null) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String name = this.name;
        int capabilitiesHash = 0;
        int nameHash = name != null ? name.hashCode() : 0;
        List capabilities = this.capabilities;
        if (capabilities != null) {
            capabilitiesHash = capabilities.hashCode();
        }
        // Example: a null name and an empty list give (0 + 31) * 31 + 1 = 962, because an empty
        // list hashes to 1.
        return ((nameHash + 31) * 31) + capabilitiesHash;
    }

    @Override
    public final String toString() {
        String capabilitiesText = String.valueOf(this.capabilities);
        String name = this.name;
        // The 17 covers the 15 characters of "CapabilityInfo{" plus the two-character ", "
        // separator, and the final 1 covers the closing brace. For name "a" and an empty list
        // ("[]"), the builder is sized at 21, which is the exact final length.
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 17 + capabilitiesText.length() + 1);
        Helpers.append(sb, "CapabilityInfo{", name, ", ", capabilitiesText);
        return sb.append("}").toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int dataStart = b_2.U(parcel, 20293);
        b_2.P(parcel, 2, this.name);
        b_2.S(parcel, 3, this.capabilities);
        b_2.W(parcel, dataStart);
    }
}
