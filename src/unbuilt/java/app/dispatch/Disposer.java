package app.dispatch;

import yads.n00;
import yads.ps2;
import yads.tj0;

/**
 * n00 callback that passes the stored ps2 to tj0.
 */
public final class Disposer implements n00 {

    public final ps2 delegate;

    public Disposer(ps2 delegate) {
        this.delegate = delegate;
    }

    /**
     * Takes no argument. Every call passes the same stored ps2 to tj0.
     */
    public final void a() {
        tj0.a(delegate);
    }
}
