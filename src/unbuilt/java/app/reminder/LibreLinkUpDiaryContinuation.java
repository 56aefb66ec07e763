/*
 * Resume frame for LibreLinkUpDiaryWorker.doWork: it keeps the resumed value, marks label with its
 * top bit and re-enters doWork with this same frame.
 */
package app.reminder;

import com.lorvobex.lorvobex_flutter.LibreLinkUpDiaryWorker;

import coroutines.ContinuationFrame;

public final class LibreLinkUpDiaryContinuation extends ContinuationFrame {

    public Object result;
    public int label;
    public final LibreLinkUpDiaryWorker worker;

    public LibreLinkUpDiaryContinuation(LibreLinkUpDiaryWorker librelinkupdiaryworker, ContinuationFrame continuation) {
        super(continuation);
        this.worker = librelinkupdiaryworker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
