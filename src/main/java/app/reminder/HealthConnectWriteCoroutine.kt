/*
 * Writes one EMIAS glucose value to Health Connect and answers the Flutter result with true, false
 * or an error. It first checks Health Connect availability, then builds the client and a single
 * blood glucose record from the values the handler has already validated. A missing provider or a
 * missing permission yields false, and any other failure yields WRITE_FAILED with the exception
 * message.
 */
package app.reminder

import android.util.Log
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.BloodGlucose
import io.flutter.plugin.common.MethodChannel
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HealthConnectWriteCoroutine(
    private val handler: HealthConnectHandler,
    private val result: MethodChannel.Result,
    private val timeMillis: Long,
    private val clientRecordId: String,
    private val glucoseMgDl: Double,
    private val mealType: Int,
    private val relationToMeal: Int,
) {
    @Suppress("TooGenericExceptionCaught")
    suspend fun run() {
        val context = handler.context
        try {
            // The availability check runs against the Health Connect provider package before any
            // client is created.
            val status = HealthConnectClient.getSdkStatus(
                context,
                "com.google.android.apps.healthdata",
            )
            if (status != HealthConnectClient.SDK_AVAILABLE) {
                Log.w("HealthConnectEmias", "Health Connect unavailable, status=$status")
                // A missing or unusable Health Connect counts as a normal false, not as an error.
                withContext(Dispatchers.Main) { result.success(false) }
                return
            }

            val client = HealthConnectClient.getOrCreate(context)
            // The record is built from the values the handler validated: a positive time and level
            // and a non-blank clientRecordId.
            val record = BloodGlucoseRecord(
                time = Instant.ofEpochMilli(timeMillis),
                zoneOffset = null,
                // Manual entry metadata with client record version 1.
                metadata = Metadata.manualEntry(clientRecordId = clientRecordId, clientRecordVersion = 1L),
                level = BloodGlucose.milligramsPerDeciliter(glucoseMgDl),
                // Capillary blood specimen.
                specimenSource = BloodGlucoseRecord.SPECIMEN_SOURCE_CAPILLARY_BLOOD,
                mealType = mealType,
                relationToMeal = relationToMeal,
            )

            // The batch holds one record, and success is reported only after this call returns.
            client.insertRecords(listOf(record))
            Log.i(
                "HealthConnectEmias",
                "EMIAS glucose written (capillary, manual)",
            )
            withContext(Dispatchers.Main) { result.success(true) }
        } catch (e: SecurityException) {
            Log.e("HealthConnectEmias", "No Health Connect write permission", e)
            withContext(Dispatchers.Main) { result.success(false) }
        } catch (
            @Suppress("TooGenericExceptionCaught") e: Exception,
        ) {
            Log.e("HealthConnectEmias", "Failed to write blood glucose for EMIAS", e)
            withContext(Dispatchers.Main) { result.error("WRITE_FAILED", e.message, null) }
        }
    }
}
