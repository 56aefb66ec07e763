/*
 * Stores one archive payload when isValid is set, and calls onDone on every path. The sender
 * package only decides the boolean flag that is passed on.
 */
package app.reminder

import android.content.Context
import android.util.Log
import app.alarm.BackgroundGlucoseStore

class ArchiveReadingTask(
    private val isValid: Boolean,
    private val context: Context?,
    private val mgdl: Int,
    private val timestamp: Long,
    private val decision: SourceDecision,
    private val senderPackage: String?,
    private val onDone: CompletionAction,
) : Runnable {
    override fun run() {
        try {
            if (isValid) {
                BackgroundGlucoseStore.enqueueReading(
                    context!!,
                    mgdl,
                    timestamp,
                    decision.sourceLabel,
                    senderPackage != null,
                )
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed, so onDone below still runs.
            Log.w("XdripBroadcastReceiver", "Очередь архива недоступна")
        } finally {
            onDone.invoke()
        }
    }
}
