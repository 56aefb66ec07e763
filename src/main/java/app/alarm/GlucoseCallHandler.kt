/*
 * Handles one Flutter method call, which writes a single blood glucose reading into Health
 * Connect; any other method gets notImplemented. Arguments are validated synchronously, and an
 * invalid call is answered at once with INVALID_ARGS. Valid calls continue on an IO coroutine,
 * which checks that Health Connect is available, builds a capillary, manual-entry record and
 * inserts it. The reply always goes back on the main thread: true once written, false when Health
 * Connect is unavailable or permission is missing, and WRITE_FAILED for any other exception.
 */
package app.alarm

import android.content.Context
import android.util.Log
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.MealType
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.BloodGlucose
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.Instant

class GlucoseCallHandler(private val context: Context) : MethodChannel.MethodCallHandler {
    /**
     * SupervisorJob keeps one failed write from cancelling the scope for later calls, and IO keeps
     * the Health Connect calls off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "writeBloodGlucoseForEmias" -> {
                // Arguments are read as Number so that either an int or a double sent from Dart is
                // accepted, then converted.
                val mgDl = call.argument<Number>("glucoseMgDl")?.toDouble()
                val timeMillis = call.argument<Number>("timeMillis")?.toLong()
                val clientRecordId = call.argument<String>("clientRecordId")
                // Relation to meal and meal type are optional and fall back to the general and
                // unknown constants.
                val relationToMeal = call.argument<Number>("relationToMeal")?.toInt()
                    ?: BloodGlucoseRecord.RELATION_TO_MEAL_GENERAL
                val mealType = call.argument<Number>("mealType")?.toInt()
                    ?: MealType.MEAL_TYPE_UNKNOWN
                // Zero or negative values are rejected along with missing ones; for example,
                // glucoseMgDl 0 with a valid time and id still returns INVALID_ARGS.
                if (mgDl == null || timeMillis == null ||
                    clientRecordId.isNullOrBlank() || mgDl <= 0.0 || timeMillis <= 0
                ) {
                    result.error(
                        "INVALID_ARGS",
                        "glucoseMgDl, timeMillis and clientRecordId required",
                        null,
                    )
                    return
                }
                scope.launch {
                    try {
                        // The availability check is made against the named Health Connect provider
                        // package before any client is created.
                        val sdkStatus =
                            HealthConnectClient.getSdkStatus(
                                context,
                                "com.google.android.apps.healthdata",
                            )
                        if (sdkStatus != HealthConnectClient.SDK_AVAILABLE) {
                            Log.w(
                                "HealthConnectEmias",
                                "Health Connect unavailable, status=$sdkStatus",
                            )
                            // Flutter requires MethodChannel.Result to be answered on the platform
                            // thread, so every reply from this coroutine switches to Main.
                            withContext(Dispatchers.Main) { result.success(false) }
                            return@launch
                        }
                        val client = HealthConnectClient.getOrCreate(context)
                        // zoneOffset is left null, and the caller's clientRecordId with version 1
                        // goes into the record metadata.
                        val record =
                            BloodGlucoseRecord(
                                time = Instant.ofEpochMilli(timeMillis),
                                zoneOffset = null,
                                metadata =
                                    Metadata.manualEntry(
                                        clientRecordId = clientRecordId,
                                        clientRecordVersion = 1L,
                                        device = null,
                                    ),
                                level = BloodGlucose.milligramsPerDeciliter(mgDl),
                                specimenSource = BloodGlucoseRecord.SPECIMEN_SOURCE_CAPILLARY_BLOOD,
                                relationToMeal = relationToMeal,
                                mealType = mealType,
                            )
                        client.insertRecords(listOf(record))
                        Log.i(
                            "HealthConnectEmias",
                            "EMIAS glucose written (capillary, manual)",
                        )
                        withContext(Dispatchers.Main) { result.success(true) }
                    } catch (e: SecurityException) {
                        Log.e("HealthConnectEmias", "No Health Connect write permission", e)
                        withContext(Dispatchers.Main) { result.success(false) }
                    } catch (e: Exception) {
                        Log.e(
                            "HealthConnectEmias",
                            "Failed to write blood glucose for EMIAS",
                            e,
                        )
                        withContext(Dispatchers.Main) { result.error("WRITE_FAILED", e.message, null) }
                    }
                }
            }
            else -> result.notImplemented()
        }
    }
}
