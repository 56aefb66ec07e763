/*
 * Passes the captured target and exception, plus each consumed value cast to ef, to one of three
 * static rn0 methods. Kind 0 calls rn0.a, kind 1 calls rn0.c and any other value calls rn0.b.
 */
package app.dispatch;

import yads.cf;
import yads.ef;
import yads.ob3;
import yads.rn0;

public final class ExceptionConsumer implements ob3 {

    public final int kind;
    public final Exception error;

    public final cf target;

    /**
     * The target comes before the error in the parameters, unlike the field order.
     */
    public ExceptionConsumer(cf target, Exception error, int kind) {
        this.kind = kind;
        this.target = target;
        this.error = error;
    }

    @Override
    public final void invoke(Object value) {
        switch (this.kind) {
            case 0: {
                rn0.a(this.target, this.error, (ef) value);
                return;
            }
            case 1: {
                rn0.c(this.target, this.error, (ef) value);
                return;
            }
            default: {
                rn0.b(this.target, this.error, (ef) value);
                return;
            }
        }
    }
}
