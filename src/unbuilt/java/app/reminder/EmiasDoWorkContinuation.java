/*
 * Resume frame for EmiasSyncWorker.doWork: it stores the value delivered on resumption, sets the
 * top bit of label and re-enters doWork with itself.
 */
package app.reminder;

import com.lorvobex.lorvobex_flutter.EmiasSyncWorker;

import coroutines.ContinuationFrame;

public final class EmiasDoWorkContinuation extends ContinuationFrame {

    public Object result;
    public int label;
    public final EmiasSyncWorker worker;

    public EmiasDoWorkContinuation(EmiasSyncWorker emiasSyncWorker, ContinuationFrame continuation) {
        super(continuation);
        this.worker = emiasSyncWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
