/*
 * Stores the resume value and re-enters the static EmiasSyncWorker.runSync with the same worker
 * and this continuation.
 */
package app.alarm;

import com.lorvobex.lorvobex_flutter.EmiasSyncWorker;

import a9.c_2;

public final class EmiasSyncHelperContinuation extends c_2 {
    public Object result;
    public int label;
    public final EmiasSyncWorker worker;

    public EmiasSyncHelperContinuation(EmiasSyncWorker emiasSyncWorker, c_2 completion) {
        super(completion);
        this.worker = emiasSyncWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set; any lower bits label already holds are kept when runSync
        // receives this object.
        this.label |= Integer.MIN_VALUE;
        return EmiasSyncWorker.runSync(this.worker, this);
    }
}
