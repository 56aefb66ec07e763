/*
 * Stores a receiver and three arguments so that one of three qj3 instance methods can run with
 * them later, chosen by mode. Only references are stored, so the call sees any changes made to
 * those objects after construction.
 */
package app.dispatch;

import yads.qj3;
import yads.rj3;
import yads.vb3;
import yads.xi3;

/**
 * Runnable that calls one of three methods on the receiver with the three stored arguments, chosen by mode.
 */
public final class ThreeArgRunnable implements Runnable {

    public final int mode;
    public final qj3 receiver;
    public final rj3 firstArgument;
    public final vb3 secondArgument;
    public final xi3 thirdArgument;

    public ThreeArgRunnable(qj3 receiver, rj3 firstArgument, vb3 secondArgument, xi3 thirdArgument, int mode) {
        this.mode = mode;
        this.receiver = receiver;
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
        this.thirdArgument = thirdArgument;
    }

    @Override
    public void run() {
        // Mode 0 calls b, mode 1 calls a, and any other value calls c. A null receiver throws
        // NullPointerException only when run executes, not at construction.
        switch (mode) {
            case 0:
                receiver.b(firstArgument, secondArgument, thirdArgument);
                break;
            case 1:
                receiver.a(firstArgument, secondArgument, thirdArgument);
                break;
            default:
                receiver.c(firstArgument, secondArgument, thirdArgument);
                break;
        }
    }
}
