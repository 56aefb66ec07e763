/*
 * Produces a value from one of four lw2 static methods applied to the captured owner. Kind 0 calls
 * b, kind 1 calls d, kind 2 calls c and any other value calls a. Each invoke makes a fresh call
 * and nothing is stored.
 */
package app.dispatch;

import yads.lw2;

public final class LazyValueSupplier implements i9.a_2 {

    public final int kind;
    public final lw2 owner;

    public LazyValueSupplier(lw2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return lw2.b(this.owner);
            }
            case 1: {
                return lw2.d(this.owner);
            }
            case 2: {
                return lw2.c(this.owner);
            }
            default: {
                return lw2.a(this.owner);
            }
        }
    }
}
