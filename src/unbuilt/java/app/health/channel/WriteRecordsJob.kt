/*
 * Inserts one record through the writer's client and answers the Flutter result with true, or logs
 * any Exception and answers false rather than throwing.
 */
package app.health.channel

import android.util.Log
import io.flutter.plugin.common.MethodChannel
import records.Record

class WriteRecordsJob(
    private val writer: HealthRecordWriter,
    private val record: Record,
    private val result: MethodChannel.Result,
    private val tag: String,
) {

    suspend fun run() {
        try {
            writer.client.insertRecords(listOf(record))
            result.success(true)
        } catch (e: Exception) {
            Log.e("FLUTTER_HEALTH::ERROR", "Error writing $tag: ${e.message}")
            result.success(false)
        }
    }
}
