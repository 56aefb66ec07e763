/*
 * Stores the value this continuation is resumed with and calls the LibreLinkUp diary worker's
 * doWork again, passing itself.
 */
package app.alarm;

import com.lorvobex.lorvobex_flutter.LibreLinkUpDiaryWorker;

import a9.c_2;

public final class LibreLinkUpDiaryContinuation extends c_2 {
    public Object result;
    public int label;
    public final LibreLinkUpDiaryWorker worker;

    public LibreLinkUpDiaryContinuation(LibreLinkUpDiaryWorker libreLinkUpDiaryWorker, c_2 completion) {
        super(completion);
        this.worker = libreLinkUpDiaryWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit leaves the lower bits of label intact when doWork reads this
        // object.
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
