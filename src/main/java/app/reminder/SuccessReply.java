/*
 * A Runnable that sends a stored value to a Flutter MethodChannel.Result when run. Being a
 * Runnable lets the reply be posted to whichever thread must deliver it.
 */
package app.reminder;

import kotlin.Unit;

import io.flutter.plugin.common.MethodChannel;

public final class SuccessReply implements Runnable {

    public final int kind;
    public final Object value;
    public final MethodChannel.Result result;

    public SuccessReply(MethodChannel.Result result, Object value, int kind) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both kinds end the same way: a Unit is sent as null and any other value is passed
        // unchanged to success.
        switch (this.kind) {
            case 0:
                MethodChannel.Result result = this.result;
                Object obj = this.value;
                if (obj instanceof Unit) {
                    obj = null;
                }
                result.success(obj);
                break;
            default:
                MethodChannel.Result result2 = this.result;
                Object obj2 = this.value;
                if (obj2 instanceof Unit) {
                    obj2 = null;
                }
                result2.success(obj2);
                break;
        }
    }
}
