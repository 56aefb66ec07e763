/*
 * Supplies a value on demand from p86's static methods applied to the captured owner. Kind 0 calls
 * p86.b and every other kind calls p86.a, and nothing is cached between calls.
 */
package app.dispatch;

import yads.p86;

public final class DelegatingSupplier implements i9.a_2 {

    public final int kind;
    public final p86 owner;

    public DelegatingSupplier(p86 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return p86.b(this.owner);
            }
            default: {
                return p86.a(this.owner);
            }
        }
    }
}
