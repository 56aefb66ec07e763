package app.nearby.parcel;

import android.os.IInterface;

/**
 * This extends IInterface, so implementations must supply asBinder.
 */
public interface ResultCallback extends IInterface {
    void onData(ResultData resultData);

    void onComplete();
}
