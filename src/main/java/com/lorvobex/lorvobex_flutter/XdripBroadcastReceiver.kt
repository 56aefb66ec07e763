/*
 * Accepts glucose broadcasts and checks the sender against a per-action allowlist. It normalizes
 * value, trend rate and timestamp from several alternative extra keys; a non-blank slope name
 * alone sets the rate to 1, -1 or 0. A reading within range is cached in XdripReadingHolder and
 * the xdrip_cache preferences. Accepted or not, it then goes to two tasks on separate executors,
 * and goAsync keeps the broadcast alive until both call back.
 */
package com.lorvobex.lorvobex_flutter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.alarm.BackgroundGlucoseStore
import app.reminder.ArchiveReadingTask
import app.reminder.AutoControlStore
import app.reminder.GlucoseReadingTask
import app.reminder.GlucoseSourceVerifier
import app.reminder.SourceDecision
import app.reminder.XdripReading
import xdrip.XdripReadingHolder
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

class XdripBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "XdripBroadcastReceiver"

        @JvmStatic
        fun parseDoubleValue(value: Any?): Double? {
            val result = when (value) {
                is Number -> value.toDouble()
                is String -> {
                    val parts = value.trim().split(',', '.')
                    parts.joinToString(".").toDoubleOrNull()
                }
                else -> null
            }
            return result?.takeIf { it.isFinite() }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        context ?: return

        val action = intent.action
        val senderPackage = GlucoseSourceVerifier.sentFromPackageOf(this)

        // Верификация отправителя
        val sourceLabels = GlucoseSourceVerifier.knownSourceLabels
        val allowedPackages = action?.let { GlucoseSourceVerifier.allowedSenders[it] }
        // An action without an allowlist entry is rejected. A known sender must be listed. If the
        // sender is unknown, it is enough that one listed package is installed, and the label
        // comes from the first installed one in list order.
        val verdict = when {
            allowedPackages == null -> SourceDecision(null, "unknown action", false)
            senderPackage != null ->
                if (allowedPackages.contains(senderPackage)) {
                    SourceDecision(sourceLabels[senderPackage], "verified sender", true)
                } else {
                    SourceDecision(null, "sender not in whitelist", false)
                }
            else -> {
                val installed = allowedPackages.filter { pkg -> GlucoseSourceVerifier.isPackageInstalled(context, pkg) }
                if (installed.isEmpty()) {
                    SourceDecision(null, "no known sender installed", false)
                } else {
                    SourceDecision(sourceLabels[installed.first()], "known sender installed", true)
                }
            }
        }
        if (!verdict.accepted) {
            Log.w(TAG, "Broadcast отклонён (action=$action): ${verdict.reason}")
            return
        }

        val extras = intent.extras ?: return
        val keys = extras.keySet()
        keys.joinToString()

        // mgdl: xDrip (BgEstimate), Glucodata (Minute.mgdl / glucose)
        val mgdlDouble: Double? = parseDoubleValue(extras.get("com.eveningoutpost.dexdrip.Extras.BgEstimate"))?.takeIf { it > 0.0 }
            ?: parseDoubleValue(extras.get("glucodata.Minute.mgdl"))
            ?: parseDoubleValue(extras.get("glucose"))?.takeIf { it > 0.0 }?.let { g ->
                // значения ≤ 35 считаем ммоль/л
                if (g <= 35.0) g * 18.0 else g
            }
        // The first usable key wins. BgEstimate and "glucose" must be positive, while
        // glucodata.Minute.mgdl is taken as is, and a "glucose" value of 35 or less counts as
        // mmol/L, so 6.5 becomes 117.0. roundToInt clamps out-of-range values, and a clamped
        // Int.MIN_VALUE is treated as missing.
        val mgdl = mgdlDouble?.roundToInt()?.takeIf { it != Int.MIN_VALUE } ?: run {
            Log.w(TAG, "Missing mgdl value in extras")
            return
        }

        // rate: xDrip «BgSlopeName», «BgSlope», а также Glucodata «Minute.Rate» / «slope»
        val rate: Double =
            extras.getString("com.eveningoutpost.dexdrip.Extras.BgSlopeName")?.takeIf { it.isNotBlank() }?.let { name ->
                when (name) {
                    "SingleUp", "DoubleUp", "FortyFiveUp" -> 1.0
                    "SingleDown", "DoubleDown", "FortyFiveDown" -> -1.0
                    else -> 0.0
                }
            } ?: parseDoubleValue(extras.get("com.eveningoutpost.dexdrip.Extras.BgSlope"))?.times(60_000.0)
            // BgSlope в мг/дл/мс; * 60000 = мг/дл/мин
            ?: parseDoubleValue(extras.get("glucodata.Minute.Rate"))
            ?: parseDoubleValue(extras.get("slope"))
            ?: 0.0

        // timeMs: время xDrip берём как есть (мс);
        // для Glucodata/timestamp — секунды (< 1e12): ×1000, иначе уже мс
        val xdripTime = parseDoubleValue(extras.get("com.eveningoutpost.dexdrip.Extras.Time"))
        // A positive Time extra is taken as milliseconds. Otherwise the fallback keys are read,
        // and values below 1e12 count as seconds, so 1700000000 becomes 1700000000000. Missing,
        // zero or negative values become 0, which ends the broadcast below.
        val timeMs: Long = if (xdripTime != null && xdripTime > 0.0) {
            xdripTime.toLong()
        } else {
            val timeMsRaw: Long? = (parseDoubleValue(extras.get("glucodata.Minute.Time"))
                ?: parseDoubleValue(extras.get("timestamp")))?.toLong()
            when {
                timeMsRaw == null || timeMsRaw <= 0L -> 0L
                timeMsRaw < 1_000_000_000_000L       -> timeMsRaw * 1000L  // секунды → мс
                else                                  -> timeMsRaw           // уже мс
            }
        }
        if (timeMs == 0L) {
            Log.w(TAG, "Invalid timeMs in extras")
            return
        }

        val sourceLabel = verdict.sourceLabel

        // Валидация диапазона перед записью в holder
        val isValid = if (mgdl in 20..800 && timeMs > 0L && timeMs <= System.currentTimeMillis() + 300_000L) {
            // The reading is accepted only for 20–800 mg/dL and a time at most 300000 ms ahead of
            // the device clock; apply writes the cache asynchronously. A rejected reading still
            // reaches both tasks, flagged by isValid.
            XdripReadingHolder.latest = XdripReading(mgdl, rate, timeMs, sourceLabel)
            context.getSharedPreferences("xdrip_cache", Context.MODE_PRIVATE)
                .edit()
                .putInt("last_mgdl", mgdl)
                .putFloat("last_rate", rate.toFloat())
                .putLong("last_time_ms", timeMs)
                .putString("last_source", sourceLabel)
                .apply()
            true
        } else {
            Log.w("XdripReadingHolder", "Invalid reading rejected")
            false
        }

        if (isValid) {
            Log.d(TAG, "Показание принято от $sourceLabel (${verdict.reason})")
        } else {
            Log.w(TAG, "Показание отклонено валидацией")
        }

        // Unlike mgdl, this raw estimate skips the positivity filter, the "glucose" key and the
        // mmol/L conversion, and may be null.
        val estimate: Double? =
            parseDoubleValue(extras.get("com.eveningoutpost.dexdrip.Extras.BgEstimate"))
                ?: parseDoubleValue(extras.get("glucodata.Minute.mgdl"))

        // isValid: сенсор валиден, если "isValid" отсутствует или равен true,
        // а "warmingUp"/"sensorError" отсутствуют или равны false.
        val isSensorValid =
            extras.get("isValid").let { it == null || it == true } &&
            extras.get("warmingUp").let { it == null || it == false } &&
            extras.get("sensorError").let { it == null || it == false }

        val tsVal =
            parseDoubleValue(extras.get("com.eveningoutpost.dexdrip.Extras.Time"))
                ?: parseDoubleValue(extras.get("glucodata.Minute.Time"))
                ?: parseDoubleValue(extras.get("timestamp"))
                ?: 0.0
        // Milliseconds whenever the Time key is present, even with an unparseable value, or when
        // the value is at least 1e12. With no usable value, tsVal is 0.0 and the unit is "second".
        // This describes the raw value, whereas timeMs is already normalized.
        val tsIsMs =
            extras.containsKey("com.eveningoutpost.dexdrip.Extras.Time") ||
            tsVal >= 1e12
        val tsUnit = if (tsIsMs) "millisecond" else "second"

        val pendingResult = goAsync()
        val applicationContext = context.applicationContext
        // Завершаем goAsync, когда обе задачи отработали
        val consumersRemaining = AtomicInteger(2)
        // Each task must invoke this exactly once: a missing call leaves the broadcast pending,
        // and an extra call finishes it before the other task is done.
        val callback: () -> Unit = {
            if (consumersRemaining.decrementAndGet() == 0) {
                pendingResult.finish()
            }
        }

        // Идентификатор сессии сенсора из SensorStartedAt (целое значение раньше показания)
        val sensorId: String? =
            (extras.get("com.eveningoutpost.dexdrip.Extras.SensorStartedAt") as? Number)
                ?.toDouble()
                ?.takeIf { ts -> ts.isFinite() && ts > 0.0 && ts < timeMs }
                ?.let { ts ->
                    ts.toLong().takeIf { it.toDouble() == ts }?.let { "xdripSession:$it" }
                }

        // sensorId exists only for a numeric SensorStartedAt that is finite, positive, integral
        // and earlier than timeMs. 1.5e12 gives "xdripSession:1500000000000", while 1.5 or a
        // string gives null.
        AutoControlStore.executor.execute(
            GlucoseReadingTask(
                isSensorValid,
                estimate,
                applicationContext,
                senderPackage,
                timeMs,
                tsUnit,
                sensorId,
                callback
            )
        )
        BackgroundGlucoseStore.executor.execute(
            ArchiveReadingTask(
                isValid,
                applicationContext,
                mgdl,
                timeMs,
                verdict,
                senderPackage,
                callback
            )
        )
    }
}
