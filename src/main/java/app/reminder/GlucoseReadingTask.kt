/*
 * Runs one glucose reading on a worker thread. A value in range is recorded as a sample; otherwise
 * only the source status is updated. onDone runs on every path.
 */
package app.reminder

import android.content.Context
import android.util.Log

class GlucoseReadingTask(
    private val isSensorValid: Boolean,
    private val glucoseValue: Double?,
    private val context: Context?,
    private val senderPackage: String?,
    private val timestamp: Long,
    private val timestampUnit: String?,
    private val sensorId: String?,
    private val onDone: CompletionAction,
) : Runnable {
    override fun run() {
        try {
            // The range is inclusive, so 20.0 and 600.0 are recorded, while 15.0 only sets a
            // status.
            if (isSensorValid && glucoseValue != null && glucoseValue in 20.0..600.0) {
                AutoControlStore.recordSample(
                    context!!,
                    senderPackage,
                    glucoseValue,
                    timestamp,
                    timestampUnit,
                    sensorId,
                )
            } else {
                AutoControlStore.updateSourceStatus(
                    context!!,
                    senderPackage,
                    if (isSensorValid) {
                        "unsupportedObservation"
                    } else {
                        "invalidMeasurement"
                    },
                )
            }
        } catch (e: Exception) {
            // Any failure, including a null context hitting the !! operator, is logged and not
            // rethrown.
            Log.w("XdripBroadcastReceiver", "Очередь автоконтроля недоступна")
        } finally {
            onDone.invoke()
        }
    }
}
