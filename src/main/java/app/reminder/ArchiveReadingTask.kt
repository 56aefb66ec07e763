/*
 * Stores one archive payload when isArchive is set, and calls onDone on every path. The note only
 * decides the boolean flag that is passed on.
 */
package app.reminder

import android.content.Context
import android.util.Log
import app.alarm.BackgroundGlucoseStore

class ArchiveReadingTask(
    private val isArchive: Boolean,
    private val context: Context?,
    private val notificationId: Int,
    private val recordId: Long,
    private val archive: SourceDecision,
    private val note: String?,
    private val onDone: CompletionAction,
) : Runnable {
    override fun run() {
        try {
            if (isArchive) {
                BackgroundGlucoseStore.enqueueReading(
                    context!!,
                    notificationId,
                    recordId,
                    archive.sourceLabel,
                    note != null,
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
