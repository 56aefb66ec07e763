package app.dispatch;

import yads.ml4;

/**
 * Runnable that passes the stored ml4 to the helper chosen by mode.
 */
public final class ActionRunnable implements Runnable {

    public final int mode;
    public final ml4 delegate;

    public ActionRunnable(ml4 delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        // Mode 0 calls c and mode 1 calls b, the reverse of their letters. Any other value calls
        // a.
        switch (mode) {
            case 0:
                ml4.c(delegate);
                break;
            case 1:
                ml4.b(delegate);
                break;
            default:
                ml4.a(delegate);
                break;
        }
    }
}
