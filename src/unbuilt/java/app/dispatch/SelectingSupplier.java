/*
 * Produces a value from one of three ca6 static methods applied to the captured owner. Kind 0
 * calls a, kind 1 calls b and every other value calls c. Each invoke repeats the call.
 */
package app.dispatch;

import yads.ca6;

public final class SelectingSupplier implements i9.a_2 {

    public final int kind;
    public final ca6 owner;

    public SelectingSupplier(ca6 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return ca6.a(this.owner);
            }
            case 1: {
                return ca6.b(this.owner);
            }
            default: {
                return ca6.c(this.owner);
            }
        }
    }
}
