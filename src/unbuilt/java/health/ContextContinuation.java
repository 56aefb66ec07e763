/*
 * Frame for n1.n_2.c: context, block, sink and label outlive each suspension; invokeSuspend stores
 * the resumed value, sets label's sign bit and re-calls delegate.c with null arguments and this
 * frame.
 */
package health;

import android.content.Context;

public final class ContextContinuation extends a9.c_2 {
    public Context context;
    public i9.c_2 block;
    public v9.b_2 sink;
    public Object result;
    public final n1.n_2 delegate;
    public int label;

    public ContextContinuation(n1.n_2 delegate, a9.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.delegate.c(null, null, this);
    }
}
