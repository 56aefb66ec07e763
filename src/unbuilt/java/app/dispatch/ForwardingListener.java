/*
 * Implements oj3 by passing each call's source and result unchanged to the wrapped wj3 delegate.
 * It adds no logic or state.
 */
package app.dispatch;

import yads.au;
import yads.lh5;
import yads.oj3;
import yads.wj3;

public final class ForwardingListener implements oj3 {

    public final wj3 delegate;

    public ForwardingListener(wj3 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(au source, lh5 result) {
        this.delegate.a(source, result);
    }
}
