/*
 * Carries an int code and a String message through a Parcel. writeToParcel writes the code with
 * writeInt under number 2 and the message under number 3. Both writes sit between the call that
 * returns dataStart and the final call that takes dataStart back.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import parcel.AbstractParcelable;

public final class CodedMessage extends AbstractParcelable {
    public static final Parcelable.Creator<CodedMessage> CREATOR = new SwitchParcelCreator(9);
    public final int code;
    public final String message;

    public CodedMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int dataStart = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(this.code);
        b_2.P(parcel, 3, this.message);
        b_2.W(parcel, dataStart);
    }
}
