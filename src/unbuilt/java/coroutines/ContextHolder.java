/*
 * Builds on ContextBase using the delegate's context, and keeps a k_2 built from 1 and i6.a_2.V
 * applied to the delegate.
 */
package coroutines;

import t9.k_2;

import yads.ey4;

public final class ContextHolder extends ContextBase {

    public final k_2 continuation;

    public ContextHolder(ey4 delegate) {
        super(delegate.getContext());
        this.continuation = new k_2(1, i6.a_2.V(delegate));
    }
}
