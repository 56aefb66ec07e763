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
        switch (this.kind) {
            case 9:
                ((MethodChannel.Result) this.target).success(this.argument instanceof Unit ? null : this.argument);
                return;
        }
    }
}
