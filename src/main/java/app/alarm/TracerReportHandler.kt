package app.alarm

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import ru.ok.tracer.Severity
import ru.ok.tracer.crash.report.TracerCrashReport

// Dart → Tracer bridge: reports a message as an ERROR-level crash report, optionally
// under an issue key. Stateless; replies synchronously.
class TracerReportHandler : MethodChannel.MethodCallHandler {
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "report" -> {
        // A missing or whitespace-only message is rejected with INVALID_ARGS.
        val message = (call.argument<String>("message") ?: "").trim()
        // A whitespace-only issueKey trims to empty and is reported without a key.
        val issueKey = call.argument<String>("issueKey")?.trim()
        if (message.isEmpty()) {
          result.error("INVALID_ARGS", "message required", null); return
        }
        try {
          // The exception only carries the message into the report and is never thrown.
          val t = RuntimeException(message)
          if (issueKey.isNullOrEmpty()) {
            TracerCrashReport.report(Severity.ERROR, t)
          } else {
            TracerCrashReport.report(Severity.ERROR, t, issueKey)
          }
          result.success(true)
        } catch (e: Exception) {
          // Report the failure to the caller instead of throwing.
          result.error("TRACER_REPORT_FAILED", e.message, null)
        }
      }
      "log" -> result.success(false) // no-op
      else -> result.notImplemented()
    }
  }
}
