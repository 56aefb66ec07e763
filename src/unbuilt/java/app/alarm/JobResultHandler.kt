package app.alarm

import com.lorvobex.lorvobex_flutter.TimezoneRescheduleService
import io.flutter.plugin.common.MethodChannel

class JobResultHandler(
  val service: TimezoneRescheduleService,
  val job: RescheduleJob,
) : MethodChannel.Result {
  // Marks the result as received and completes the job unless it was cancelled.
  override fun success(result: Any?) {
    // This flag is set before the cancel check, so a late reply is still recorded.
    job.resultReceived = true
    if (job.cancelled) return
    job.pending = null
    service.completeOwnedDatabase(job)
  }

  override fun error(
    errorCode: String, errorMessage: String?, errorDetails: Any?,
  ) {
    // On error or notImplemented, the job is closed without completing, whether or not it was
    // cancelled.
    service.closeOwnedDatabase(job)
  }

  override fun notImplemented() {
    service.closeOwnedDatabase(job)
  }
}
