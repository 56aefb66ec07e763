package app.alarm

import androidx.work.Operation
import androidx.work.await
import io.flutter.plugin.common.MethodChannel

class WorkRequestResponder(
  private val requests: List<Operation>,
  private val result: MethodChannel.Result,
) {
  /**
   * Waits for every WorkManager operation in order and answers the Flutter result
   * once; any failure is reported as an unavailable scheduler.
   */
  suspend fun respond() {
    try {
      // Awaited one by one; the first failure skips the rest, so the result is answered exactly
      // once.
      for (request in requests) request.await()

      result.success(null)
    } catch (exception: Exception) {
      result.error(
        "EMIAS_SCHEDULER_UNAVAILABLE",
        "Background scheduling unavailable",
        null
      )
    }
  }
}
