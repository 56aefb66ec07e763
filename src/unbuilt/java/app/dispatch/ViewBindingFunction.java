/*
 * Passes the captured sg1 owner, view, p21 data, w52 context and o12 extra, plus the input, to
 * sg1.b for kind 0 or sg1.a for any other kind, and returns the result. All five values are fixed
 * at construction and reused on every call.
 */
package app.dispatch;

import android.view.View;

import yads.o12;
import yads.p21;
import yads.sg1;
import yads.w52;

public final class ViewBindingFunction implements i9.c_2 {

    public final int kind;
    public final sg1 owner;

    public final View view;
    public final p21 data;
    public final w52 context;

    public final o12 extra;

    public ViewBindingFunction(sg1 owner, View view, p21 data, w52 context, o12 extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
        this.data = data;
        this.context = context;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                return sg1.b(this.owner, this.view, this.data, this.context, this.extra, value);
            }
            default: {
                return sg1.a(this.owner, this.view, this.data, this.context, this.extra, value);
            }
        }
    }
}
