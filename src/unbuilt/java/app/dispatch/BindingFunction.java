/*
 * Adapts a one-argument function to two static methods of pb1. Each call passes the four captured
 * values plus the call's argument, and the kind chosen at construction decides which method runs.
 */
package app.dispatch;

import yads.dc1;
import yads.jb1;
import yads.pb1;
import yads.w52;

public final class BindingFunction implements i9.c_2 {

    /**
     * Kind 0 calls pb1.b. Every other value, such as 1 or -1, calls pb1.a.
     */
    public final int kind;
    public final pb1 owner;

    public final dc1 source;
    public final jb1 data;
    public final w52 context;

    public BindingFunction(pb1 owner, dc1 source, jb1 data, w52 context, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.source = source;
        this.data = data;
        this.context = context;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                return pb1.b(this.owner, this.source, this.data, this.context, value);
            }
            default: {
                return pb1.a(this.owner, this.source, this.data, this.context, value);
            }
        }
    }
}
