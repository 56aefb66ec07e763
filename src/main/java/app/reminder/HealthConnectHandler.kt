/*
 * Receives the Flutter call that stores an EMIAS glucose reading in Health Connect. It reads and
 * validates the arguments on the calling thread, and rejects a bad call at once with INVALID_ARGS.
 * A valid call is handed to HealthConnectWriteCoroutine on the handler's own IO scope, and that
 * coroutine answers the result.
 */
package app.reminder

import android.content.Context
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.MealType
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Handles Health Connect method calls. Exposes a single entry point,
 * `writeBloodGlucoseForEmias`, which writes EMIAS-reported glucose as a
 * manual-entry capillary blood glucose record.
 */
class HealthConnectHandler(val context: Context) :
    MethodChannel.MethodCallHandler {

    /**
     * SupervisorJob keeps one failed write from cancelling the scope and later writes, and IO
     * keeps the Health Connect calls off the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "writeBloodGlucoseForEmias" -> {
                // Reading the argument as Number and converting it accepts both whole and decimal
                // values sent from Dart, for example 110 or 110.5.
                val glucoseMgDl = call.argument<Number>("glucoseMgDl")?.toDouble()
                val timeMillis = call.argument<Number>("timeMillis")?.toLong()
                val clientRecordId = call.argument<String>("clientRecordId")
                // When the argument is absent, relationToMeal falls back to 1 and mealType to 0,
                // so neither value blocks the write.
                val relationToMeal =
                    call.argument<Number>("relationToMeal")?.toInt()
                        ?: BloodGlucoseRecord.RELATION_TO_MEAL_GENERAL
                val mealType =
                    call.argument<Number>("mealType")?.toInt()
                        ?: MealType.MEAL_TYPE_UNKNOWN
                // Zero or negative values are rejected as well as nulls, so glucoseMgDl=0 or
                // clientRecordId="  " both produce INVALID_ARGS.
                if (glucoseMgDl == null || timeMillis == null ||
                    clientRecordId.isNullOrBlank() || glucoseMgDl <= 0 ||
                    timeMillis <= 0
                ) {
                    result.error(
                        "INVALID_ARGS",
                        "glucoseMgDl, timeMillis and clientRecordId required",
                        null,
                    )
                    // The return ensures that a rejected call never starts a coroutine, so the
                    // result is answered only once.
                    return
                }
                scope.launch {
                    HealthConnectWriteCoroutine(
                        this@HealthConnectHandler,
                        result,
                        timeMillis,
                        clientRecordId,
                        glucoseMgDl,
                        mealType,
                        relationToMeal,
                    ).run()
                }
            }
            else -> result.notImplemented()
        }
    }
}
