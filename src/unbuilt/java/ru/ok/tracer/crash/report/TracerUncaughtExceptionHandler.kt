/*
 * Forwards each uncaught thread exception to TracerCrashReport for reporting.
 */
package ru.ok.tracer.crash.report

class TracerUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        TracerCrashReport.reportUncaughtException(e)
    }
}
