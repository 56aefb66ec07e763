/*
 * Stores the value this continuation is resumed with and hands itself back to the worker's doWork.
 */
package app.alarm;

import com.lorvobex.lorvobex_flutter.EmiasSyncWorker;

import a9.c_2;

public final class EmiasSyncContinuation extends c_2 {
    public Object result;
    public int label;
    public final EmiasSyncWorker worker;

    public EmiasSyncContinuation(EmiasSyncWorker emiasSyncWorker, c_2 completion) {
        super(completion);
        this.worker = emiasSyncWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // ORing in Integer.MIN_VALUE sets only the sign bit and keeps the lower bits of label
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
