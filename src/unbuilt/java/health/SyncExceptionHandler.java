/*
 * Responds to each exception handed to it by passing owner, plus a new q block built from
 * delegate, context, that exception and owner, to b0_2.x.
 */
package health;

import android.content.Context;

import g5.q;

import t9.b0_2;
import t9.w_2;
import t9.x_2;

public final class SyncExceptionHandler extends y8.a_2 implements x_2 {
    public final TimerScope owner;
    public final n1.n_2 delegate;
    public final Context context;

    public SyncExceptionHandler(TimerScope owner, n1.n_2 delegate, Context context) {
        super(w_2.c);
        this.owner = owner;
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public final void handleException(y8.h_2 coroutineContext, Throwable exception) {
        // Nothing is rethrown here; the exception reaches only the q block.
        b0_2.x(
                owner, null, null,
                new q(delegate, context, exception, owner, null),
                3
        );
    }
}
