/*
 * Produces a value from c96's static methods applied to the captured owner. Kind 0 calls c96.b and
 * every other kind calls c96.a, with nothing cached between calls.
 */
package app.dispatch;

import yads.c96;

public final class ForwardingSupplier implements i9.a_2 {

    public final int kind;
    public final c96 owner;

    public ForwardingSupplier(c96 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return c96.b(this.owner);
            }
            default: {
                return c96.a(this.owner);
            }
        }
    }
}
