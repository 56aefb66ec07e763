/*
 * Drives the crash report channel as the Dart side would and inspects the reports recorded by the
 * tracer library, each a severity, a throwable and an optional issue key. Messages are expected to
 * be trimmed, blank messages refused and blank keys dropped.
 */
package com.lorvobex.lorvobex_flutter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.ok.tracer.Severity
import ru.ok.tracer.crash.report.TracerCrashReport

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    private val activity = Dart.start()
    private val channel = "lorvobex/crash_reports"

    init {
        // The reports list outlives a test instance, and JUnit builds a new instance per test, so
        // clearing it here gives each test an empty list.
        TracerCrashReport.reports.clear()
    }

    @Test
    fun reportSendsAnErrorReportUnderItsIssueKey() {
        val reply = Dart.call(activity, channel, "report", mapOf("message" to " sync failed ", "issueKey" to "SYNC-1"))
        assertEquals(true, reply.value)
        val (severity, throwable, issueKey) = TracerCrashReport.reports.single()
        assertEquals(Severity.ERROR, severity)
        assertEquals("sync failed", (throwable as Throwable).message)
        assertEquals("SYNC-1", issueKey)
    }

    @Test
    fun blankMessageIsRefusedBlankKeyIsDroppedAndLogAnswersFalse() {
        for (arguments in listOf(null, mapOf("message" to "  "))) {
            assertEquals("INVALID_ARGS", Dart.call(activity, channel, "report", arguments).errorCode)
        }
        assertEquals(true, Dart.call(activity, channel, "report", mapOf("message" to "x", "issueKey" to " ")).value)
        // The third element is the issue key, so a whitespace-only key is recorded as null.
        assertNull(TracerCrashReport.reports.single()[2])
        assertEquals(false, Dart.call(activity, channel, "log", mapOf("message" to "x")).value)
    }
}
