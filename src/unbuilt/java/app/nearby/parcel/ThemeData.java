/*
 * Parcelable pairing an int type with an AppTheme, written as two fields between a U and W call
 * pair; its creator is a SwitchParcelCreator.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import com.google.android.gms.wearable.AppTheme;

import d6.AbstractParcelable;

public final class ThemeData extends AbstractParcelable {
    public static final Parcelable.Creator<ThemeData> CREATOR = new SwitchParcelCreator(0);
    public final int type;
    public final AppTheme theme;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        AppTheme appTheme = this.theme;
        int type = this.type;
        // Both fields are read into locals before U opens the write, and W closes it only after
        // both are written.
        int headerStart = b_2.U(parcel, 20293);
        b_2.T(parcel, 2, 4);
        parcel.writeInt(type);
        // The caller's write flags are passed through, so the nested theme is written with the
        // same flags as this object.
        b_2.O(parcel, 3, appTheme, flags);
        b_2.W(parcel, headerStart);
    }

    public ThemeData(int type, AppTheme theme) {
        this.type = type;
        this.theme = theme;
    }
}
