/*
 * Each callback posts exactly one TeardownTask for the job, differing only in the number passed: 4
 * for success, 6 for error, 5 for notImplemented. Result values and error details are dropped.
 */
package app.alarm

import com.lorvobex.lorvobex_flutter.TimezoneRescheduleService
import io.flutter.plugin.common.MethodChannel

// Posts the engine's method result onto the service handler as a TeardownTask.
class ServiceResultPoster(
  val service: TimezoneRescheduleService,
  val job: RescheduleJob,
) : MethodChannel.Result {
  override fun success(result: Any?) {
    service.handler.post(TeardownTask(job, service, 4))
  }

  override fun error(
    errorCode: String, errorMessage: String?, errorDetails: Any?,
  ) {
    service.handler.post(TeardownTask(job, service, 6))
  }

  override fun notImplemented() {
    service.handler.post(TeardownTask(job, service, 5))
  }
}
