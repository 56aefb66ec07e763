/*
 * Creates threads named with the captured name. Kind 0 delegates to nq5.a. Any other kind builds a
 * plain Thread and requests the highest priority.
 */
package app.dispatch;

import java.util.concurrent.ThreadFactory;

import yads.nq5;

public final class NamedThreadFactory implements ThreadFactory {

    public final int kind;
    public final String name;

    public NamedThreadFactory(String name, int kind) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0: {
                return nq5.a(this.name, runnable);
            }
            default: {
                // The thread is returned unstarted, as ThreadFactory requires, so the caller
                // decides when it runs.
                Thread thread = new Thread(runnable, this.name);
                // Java lowers the priority to the thread group's maximum if that is smaller.
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        }
    }
}
