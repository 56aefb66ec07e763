package app.dispatch2;

import android.graphics.Typeface;

import io.appmetrica.analytics.billinginterface.internal.ProductInfo;
import io.appmetrica.analytics.idsync.impl.G;
import io.appmetrica.analytics.idsync.impl.q;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import font.TypefaceCallback;

import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

import task.Releasable;

import ru.ok.tracer.crash.report.CrashDescription;
import ru.ok.tracer.crash.report.CrashLoggerInternal;
import ru.ok.tracer.crash.report.LogEntry;
import ru.ok.tracer.crash.report.LogStorage;

import channel.EventSink;
import flow.Continuation;
import event.EventData;
import model.Event;
import events.EventRegistry;
import events.Listener;
import events.Request;
import sender.RequestSender;

/**
 * Runs one of thirteen actions chosen by kind. Target and argument are cast only inside run, so a
 * kind that does not match the stored objects fails with ClassCastException when the task runs,
 * not when it is built.
 */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public DispatchTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.target;
        // Any kind outside 0 to 12 falls through to default and treats target as a RequestSender.
        switch (i) {
            case 0:
                ((TypefaceCallback) obj2).onTypefaceLoaded((Typeface) obj);
                return;
            case 1:
                io.appmetrica.analytics.billing.impl.j.a((io.appmetrica.analytics.billing.impl.j) obj2, (ProductInfo) obj);
                return;
            case 2:
                q.a((q) obj2, (G) obj);
                return;
            case 3:
                ExternalParser.b((Process) obj2, (InputStream) obj);
                return;
            case 4:
                AsyncProcessor.a((AsyncProcessor) obj2, (TotalCounter) obj);
                return;
            case 5:
                EventSink eventSink = (EventSink) obj2;
                eventSink.result.success(obj);
                return;
            case 6:
                Runnable runnable = (Runnable) obj2;
                Releasable releasable = (Releasable) obj;
                // The try makes sure release is called even when the wrapped runnable throws; the
                // exception still propagates after release.
                try {
                    runnable.run();
                    return;
                } finally {
                    releasable.release();
                }
            case 7:
                CrashLoggerInternal.c((CrashLoggerInternal) obj2, (CrashDescription) obj);
                return;
            case 8:
                LogStorage.a((LogStorage) obj2, (LogEntry) obj);
                return;
            case 10:
                ((Continuation) obj2).deliver((EventData) obj, NullSentinel.INSTANCE);
                return;
            case 11:
                ExternalEmbedder.a((InputStream) obj2, (OutputStream) obj);
                return;
            case 12:
                EventRegistry eventRegistry = (EventRegistry) obj2;
                Event event = (Event) obj;
                ArrayList arrayList;
                // The listeners are copied under the lock and notified outside it. This keeps the
                // lock free while onEvent runs. A listener that adds or removes listeners during
                // this pass does not change the pass.
                synchronized (eventRegistry.lock) {
                    arrayList = new ArrayList(eventRegistry.listeners);
                }
                int size = arrayList.size();
                for (int i2 = 0; i2 < size; i2++) {
                    ((Listener) arrayList.get(i2)).onEvent(event, false);
                }
                return;
            default:
                ((RequestSender) obj2).dispatcher.submit((Request) obj, 3);
                return;
        }
    }
}
