/*
 * Converts one input with an overload of dv0.a, passing the captured v8.l_2 first. Kind 0 casts
 * the input to jv0 and every other kind casts it to ke1, so the input type must match the kind.
 */
package app.dispatch;

import yads.dv0;
import yads.jv0;
import yads.ke1;

public final class DualConverterFunction implements i9.c_2 {

    public final int kind;
    public final v8.l_2 source;

    public DualConverterFunction(v8.l_2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                return dv0.a(this.source, (jv0) value);
            }
            default: {
                return dv0.a(this.source, (ke1) value);
            }
        }
    }
}
