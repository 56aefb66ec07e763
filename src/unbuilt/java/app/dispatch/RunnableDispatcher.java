/*
 * Runs one of three ie3 static methods on the captured owner, chosen by kind. Kind 0 runs a, kind
 * 1 runs c and any other value runs b. Nothing is returned or stored, so each run repeats the
 * call.
 */
package app.dispatch;

import yads.ie3;

public final class RunnableDispatcher implements Runnable {

    public final int kind;
    public final ie3 owner;

    public RunnableDispatcher(ie3 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ie3.a(this.owner);
                return;
            }
            case 1: {
                ie3.c(this.owner);
                return;
            }
            default: {
                ie3.b(this.owner);
                return;
            }
        }
    }
}
