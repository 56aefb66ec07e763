// Stand-in for the Tracer crash SDK (not served): sends nothing, it records each report it is
// given (severity, throwable, issue key or null) in order.
package ru.ok.tracer.crash.report;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.ok.tracer.Severity;

public final class TracerCrashReport {
    public static final List<Object[]> reports = new CopyOnWriteArrayList<>();

    public static void report(Severity severity, Throwable throwable) {
        report(severity, throwable, null);
    }

    public static void report(Severity severity, Throwable throwable, String issueKey) {
        reports.add(new Object[] {severity, throwable, issueKey});
    }
}
