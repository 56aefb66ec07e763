/*
 * Holds an mp so that one of four static mp helpers can run on it later, when run is called. Mode
 * 0 picks b, 1 picks c, 2 picks d, and any other value picks a.
 */
package app.dispatch;

import yads.mp;

/**
 * Runnable that passes the stored mp to the helper chosen by mode.
 */
public final class LifecycleRunnable implements Runnable {

    public final int mode;
    public final mp delegate;

    public LifecycleRunnable(mp delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                mp.b(delegate);
                break;
            case 1:
                mp.c(delegate);
                break;
            case 2:
                mp.d(delegate);
                break;
            default:
                mp.a(delegate);
                break;
        }
    }
}
