/*
 * Runs one deferred action chosen by an integer kind, casting a captured target and one argument
 * to the types that action expects. Most kinds forward both to a static helper or deliver the
 * argument to a callback. Kind 6 runs a runnable and then releases a resource, and kind 12
 * notifies every registered listener. Kind 9 has no case, so it and any other unlisted kind reach
 * the default branch.
 */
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

public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public DispatchTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // No cast is checked first, so a kind that does not match the stored objects throws a
        // ClassCastException when run executes.
        switch (kind) {
            case 0:
                ((TypefaceCallback) target).onTypefaceLoaded((Typeface) argument);
                return;
            case 1:
                io.appmetrica.analytics.billing.impl.j.a((io.appmetrica.analytics.billing.impl.j) target, (ProductInfo) argument);
                return;
            case 2:
                q.a((q) target, (G) argument);
                return;
            case 3:
                ExternalParser.b((Process) target, (InputStream) argument);
                return;
            case 4:
                AsyncProcessor.a((AsyncProcessor) target, (TotalCounter) argument);
                return;
            case 5:
                ((EventSink) target).result.success(argument);
                return;
            case 6:
                Runnable runnable = (Runnable) target;
                Releasable releasable = (Releasable) argument;
                // release runs in the finally block, so the resource is let go even when the
                // runnable throws.
                try {
                    runnable.run();
                    return;
                } finally {
                    releasable.release();
                }
            case 7:
                CrashLoggerInternal.c((CrashLoggerInternal) target, (CrashDescription) argument);
                return;
            case 8:
                LogStorage.a((LogStorage) target, (LogEntry) argument);
                return;
            case 10:
                ((Continuation) target).deliver((EventData) argument, NullSentinel.INSTANCE);
                return;
            case 11:
                ExternalEmbedder.a((InputStream) target, (OutputStream) argument);
                return;
            case 12:
                EventRegistry eventRegistry = (EventRegistry) target;
                Event event = (Event) argument;
                ArrayList arrayList;
                // The listener list is copied under the registry lock and iterated outside it. A
                // listener can then register or unregister during onEvent without changing this
                // loop, and the lock is not held while listeners run.
                synchronized (eventRegistry.lock) {
                    arrayList = new ArrayList(eventRegistry.listeners);
                }
                // Listeners added after the copy miss this event; each listener in the copy gets
                // it with false as the second argument.
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ((Listener) arrayList.get(i)).onEvent(event, false);
                }
                return;
            default:
                ((RequestSender) target).dispatcher.submit((Request) argument, 3);
                return;
        }
    }
}
