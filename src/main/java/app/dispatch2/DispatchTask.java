package app.dispatch2;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

/** Runs the action chosen by kind; target and argument are cast only inside run. */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public DispatchTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            case 9:
                ((MethodChannel.Result) obj2).success(obj instanceof Unit ? null : obj);
                return;
        }
    }
}
