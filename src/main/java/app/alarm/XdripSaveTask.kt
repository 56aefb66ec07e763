/*
 * Saves one received glucose reading into the background store with its source label, then
 * finishes the broadcast's pending result.
 */
package app.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log
import app.reminder.SourceDecision

class XdripSaveTask(
  private val context: Context,
  private val mgdl: Int,
  private val timestamp: Long,
  private val decision: SourceDecision,
  private val senderPackage: String?,
  private val pendingResult: BroadcastReceiver.PendingResult?,
) : Runnable {
  override fun run() {
    try {
      BackgroundGlucoseStore.enqueueReading(
        context,
        mgdl,
        timestamp,
        decision.sourceLabel,
        senderPackage != null
      )
    } catch (exception: Exception) {
      // A failed save is only logged, so the reading is dropped.
      Log.w("XdripBroadcastReceiver", "Не удалось сохранить показание для дневника")
    } finally {
      // Runs even when saving throws, so the broadcast is always finished; a null pending result
      // is skipped.
      pendingResult?.finish()
    }
  }
}
