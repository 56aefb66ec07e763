/*
 * Resume frame for the static EmiasSyncWorker.performSync: it stores the resumed value, sets the
 * top bit of label and re-enters performSync with the worker and this frame.
 */
package app.reminder;

import com.lorvobex.lorvobex_flutter.EmiasSyncWorker;

import coroutines.ContinuationFrame;

public final class EmiasSyncContinuation extends ContinuationFrame {

    public Object result;
    public int label;
    public final EmiasSyncWorker worker;

    public EmiasSyncContinuation(EmiasSyncWorker emiasSyncWorker, ContinuationFrame continuation) {
        super(continuation);
        this.worker = emiasSyncWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return EmiasSyncWorker.performSync(this.worker, this);
    }
}
