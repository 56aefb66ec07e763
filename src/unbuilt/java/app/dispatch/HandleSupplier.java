/*
 * Produces a value from ur2 using the captured handle. Kind 0 passes the handle unchanged to
 * ur2.b.
 */
package app.dispatch;

import yads.ur2;

public final class HandleSupplier implements i9.a_2 {

    public final int kind;
    public final t9.y1_2 handle;

    public HandleSupplier(t9.y1_2 handle, int kind) {
        this.kind = kind;
        this.handle = handle;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return ur2.b(this.handle);
            }
            default: {
                // Other kinds need the handle to also be a t9.e1_2, or the cast throws
                // ClassCastException.
                return ur2.a((t9.e1_2) this.handle);
            }
        }
    }
}
