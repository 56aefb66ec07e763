package app.dispatch;

import java.util.concurrent.Executor;

import yads.jr3;

/**
 * Executor that runs tasks through jr3, through o.a_2's executor, or directly on the calling thread, by mode.
 */
public final class TaskExecutor implements Executor {

    public final int mode;

    public TaskExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public void execute(Runnable r) {
        // Mode 0 hands r to jr3 and mode 1 to o.a_2's executor. Any other value runs r at once,
        // blocking the caller until it returns.
        switch (mode) {
            case 0:
                jr3.a(r);
                break;
            case 1:
                o.a_2.c0().b.c.execute(r);
                break;
            default:
                r.run();
                break;
        }
    }
}
