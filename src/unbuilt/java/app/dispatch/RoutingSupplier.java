/*
 * Produces a value from one of three dv0 static methods applied to the captured owner. Kind 0
 * calls d, kind 1 calls b and every other kind calls c. No result is kept between calls.
 */
package app.dispatch;

import yads.dv0;

public final class RoutingSupplier implements i9.a_2 {

    public final int kind;
    public final dv0 owner;

    public RoutingSupplier(dv0 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return dv0.d(this.owner);
            }
            case 1: {
                return dv0.b(this.owner);
            }
            default: {
                return dv0.c(this.owner);
            }
        }
    }
}
