/*
 * A Runnable that sends a stored value to a Flutter MethodChannel.Result when run. Being a
 * Runnable lets the reply be posted to whichever thread must deliver it.
 */
package app.reminder;

import com.lorvobex.lorvobex_flutter.MainActivity;

import kotlin.Unit;

import io.flutter.plugin.common.MethodChannel;

public final class SuccessReply implements Runnable {

    public final int kind;
    public final Object result;
    public final MethodChannel.Result value;

    public SuccessReply(MethodChannel.Result result, Object obj, int i10) {
        this.kind = i10;
        this.value = result;
        this.result = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both kinds end the same way: a Unit is sent as null and any other value is passed
        // unchanged to success.
        switch (this.kind) {
            case 0:
                MethodChannel.Result result = this.value;
                Object obj = this.result;
                if (obj instanceof Unit) {
                    obj = null;
                }
                result.success(obj);
                break;
            default:
                int i11 = MainActivity.defaultValue;
                MethodChannel.Result result2 = this.value;
                Object obj2 = this.result;
                if (obj2 instanceof Unit) {
                    obj2 = null;
                }
                result2.success(obj2);
                break;
        }
    }
}
