/*
 * Resume frame for AutoControlWorker.doWork: it keeps the value delivered on resumption and the
 * label that tracks progress, and re-enters doWork with itself.
 */
package app.reminder;

import com.lorvobex.lorvobex_flutter.AutoControlWorker;

import coroutines.ContinuationFrame;

public final class AutoControlWorkerContinuation extends ContinuationFrame {

    public Object result;
    public int label;
    public final AutoControlWorker worker;

    public AutoControlWorkerContinuation(AutoControlWorker autoControlWorker, ContinuationFrame continuation) {
        super(continuation);
        this.worker = autoControlWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label is set before re-entry, and doWork receives this same frame.
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
