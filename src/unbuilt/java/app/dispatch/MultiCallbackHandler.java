/*
 * Implements three callback interfaces on one object by passing each call to the wrapped z32
 * delegate. Both a and invoke cast their value to hf4. invoke and b both reach the delegate's b
 * overloads, with an hf4 and a d42 respectively.
 */
package app.dispatch;

import yads.d42;
import yads.e42;
import yads.hf4;
import yads.ob3;
import yads.pb3;
import yads.yb2;
import yads.z32;

public final class MultiCallbackHandler implements pb3, e42, ob3 {

    public final z32 delegate;

    public MultiCallbackHandler(z32 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(Object value, yb2 callback) {
        this.delegate.a((hf4) value, callback);
    }

    public final void b(d42 result) {
        this.delegate.b(result);
    }

    @Override
    public final void invoke(Object value) {
        this.delegate.b((hf4) value);
    }
}
