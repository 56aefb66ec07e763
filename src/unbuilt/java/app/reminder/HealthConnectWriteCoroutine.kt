/*
 * Writes one EMIAS glucose value to Health Connect and answers the Flutter result with true, false
 * or an error. It first checks Health Connect availability, then builds the client and a single
 * blood glucose record from the values the handler has already validated. A missing provider or a
 * missing permission yields false, and any other failure yields WRITE_FAILED with the exception
 * message.
 */
package app.reminder

import android.util.Log
import io.flutter.plugin.common.MethodChannel
import java.time.Instant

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
            val status = x1.a_2.b(
                context,
                "com.google.android.apps.healthdata",
            )
            // 3: Health Connect is available.
            if (status != 3) {
                Log.w("HealthConnectEmias", "Health Connect unavailable, status=$status")
                // A missing or unusable Health Connect counts as a normal false, not as an error.
                result.success(false)
                return
            }

            val client = x1.a_2.a(x1.b_2.v1, context)
            // The record is built from the values the handler validated: a positive time and level
            // and a non-blank clientRecordId.
            val record = p2.e_2(
                Instant.ofEpochMilli(timeMillis),
                null,
                // Manual entry metadata with client record version 1.
                q2.c_2(3, clientRecordId, 1L, null, 14),
                u2.d_2(glucoseMgDl, u2.c_2.MILLIGRAMS_PER_DECILITER),
                // Capillary blood specimen.
                2,
                mealType,
                relationToMeal,
            )

            // The batch holds one record, and success is reported only after this call returns.
            client.d(listOf(record))
            Log.i(
                "HealthConnectEmias",
                "EMIAS glucose written (capillary, manual)",
            )
            result.success(true)
        } catch (e: SecurityException) {
            Log.e("HealthConnectEmias", "No Health Connect write permission", e)
            result.success(false)
        } catch (
            @Suppress("TooGenericExceptionCaught") e: Exception,
        ) {
            Log.e("HealthConnectEmias", "Failed to write blood glucose for EMIAS", e)
            result.error("WRITE_FAILED", e.message, null)
        }
    }
}
