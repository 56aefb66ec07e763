/*
 * Serves several platform channels from one class, with the constructor kind picking the method
 * set. Kind 0 brings MainActivity forward, 1 returns glucose readings and sends diary calls to a
 * background executor, 2 schedules a diary job, 3 pushes the next reminder time to wearables, 4
 * delegates installer queries, and any other kind cancels or rebuilds native alarms. Each branch
 * answers its own result and reports unknown methods as not implemented.
 */
package app.alarm

import android.content.Context
import android.content.Intent
import app.channel.dispatch.MainThreadTask
import app.reminder.GlucoseSourceVerifier
import app.reminder.WallClockRescheduler
import app.reminder.XdripReading
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.lorvobex.lorvobex_flutter.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import scheduling.LibreLinkUpDiaryScheduler
import xdrip.XdripReadingHolder

class ReminderChannelHandler(private val activity: MainActivity, private val kind: Int) : MethodChannel.MethodCallHandler {
  override fun onMethodCall(call: MethodCall, result: io.flutter.plugin.common.MethodChannel.Result) {
    when (kind) {
      0 -> {
        if (call.method == "bringToForeground") {
          try {
            val intent = Intent(activity, MainActivity::class.java)
            // SINGLE_TOP with REORDER_TO_FRONT brings an existing MainActivity instance forward
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity.startActivity(intent)
            result.success(true)
          } catch (e: Exception) {
            result.error("UNAVAILABLE", e.message, null)
          }
        } else {
          result.notImplemented()
        }
      }
      1 -> {
        when (call.method) {
          "getLastReading" -> {
            // The in-memory reading is preferred; the preference cache is read only when it is
            // null.
            var reading = XdripReadingHolder.latest
            if (reading == null) {
              val prefs = activity.getSharedPreferences("xdrip_cache", Context.MODE_PRIVATE)
              // MIN_VALUE, NaN and 0 act as absent markers, so a candidate is built only when all
              // three keys were stored.
              val mgdl = prefs.getInt("last_mgdl", Int.MIN_VALUE)
              val rate = prefs.getFloat("last_rate", Float.NaN)
              val timeMs = prefs.getLong("last_time_ms", 0L)
              if (mgdl != Int.MIN_VALUE && !rate.isNaN() && timeMs > 0L) {
                val candidate =
                    XdripReading(
                        mgdl = mgdl,
                        rate = rate.toDouble(),
                        timeMs = timeMs,
                        sourceLabel = prefs.getString("last_source", null),
                    )
                // Only plausible values (20..800 mg/dL) at most five minutes ahead of now are accepted.
                if (candidate.mgdl in 20..800 &&
                    candidate.timeMs > 0L &&
                    candidate.timeMs <= System.currentTimeMillis() + 5 * 60_000L) {
                  reading = candidate
                  // Storing the accepted candidate lets later calls skip the preference read.
                  XdripReadingHolder.latest = candidate
                }
              }
            }
            val r = reading
            // The check is repeated because an in-memory reading never passed the one above; a
            // reading out of range or stamped over five minutes ahead returns null.
            if (r == null ||
                r.mgdl !in 20..800 ||
                r.timeMs <= 0L ||
                r.timeMs > System.currentTimeMillis() + 5 * 60_000L) {
              result.success(null)
            } else {
              // Converts mg/dL to mmol/L, e.g. 144 / 18.0 gives 8.0.
              val mmol = r.mgdl / 18.0
              // Both thresholds are inclusive: 0.5 is rising, -0.5 is falling, anything strictly
              // between is stable.
              val trend = when {
                r.rate >= 0.5 -> "rising"
                r.rate <= -0.5 -> "falling"
                else -> "stable"
              }
              result.success(
                  mapOf(
                      "valueMmolL" to mmol,
                      "timestamp" to r.timeMs,
                      "trend" to trend,
                      "sourceLabel" to r.sourceLabel,
                  ),
              )
            }
          }
          "getInstalledSourceLabel" -> {
            // Returns the label of the first installed known package in map iteration order, or
            // null if none is installed.
            val label =
                GlucoseSourceVerifier.knownSourceLabels.entries
                    .firstOrNull { (pkg, _) -> GlucoseSourceVerifier.isPackageInstalled(activity, pkg) }
                    ?.value
            result.success(label)
          }
          "pendingDiaryReadings", "acknowledgeDiaryReadings", "configureDiaryRecording", "clearDiaryReadings" -> {
            val applicationContext = activity.applicationContext
            // All four diary methods take this path; MainThreadTask receives the call and result,
            // so the reply is sent from there, not here.
            BackgroundGlucoseStore.executor.execute {
              MainThreadTask(call, applicationContext, activity, result, 17).run()
            }
          }
          else -> result.notImplemented()
        }
      }
      2 -> {
        if (call.method == "schedule") {
          try {
            // A null or non-numeric argument throws on the cast and is reported as
            // CGM_DIARY_SCHEDULE.
            LibreLinkUpDiaryScheduler.schedule(activity.applicationContext, (call.arguments as Number).toLong())
            result.success(null)
          } catch (_: Exception) {
            result.error("CGM_DIARY_SCHEDULE", "Ошибка планирования", null)
          }
        } else {
          result.notImplemented()
        }
      }
      3 -> {
        if (call.method == "pushReminderAt") {
          // A non-numeric argument becomes null and, like zero or a negative value, ends in
          // INVALID_ARGS.
          val epochMillis = (call.arguments as? Number)?.toLong()
          if (epochMillis != null && epochMillis > 0) {
            try {
              // One data item at the fixed /reminder path carries the single next-reminder
              // timestamp.
              val request = PutDataMapRequest.create("/reminder")
              request.dataMap.putLong("next_reminder_at_millis", epochMillis)
              // Zero sync deadline marks the data item as urgent.
              request.setUrgent()
              val putRequest = request.asPutDataRequest()
              // The returned Task is not awaited, so true means the put was issued; only
              // exceptions thrown synchronously reach the catch.
              Wearable.getDataClient(activity).putDataItem(putRequest)
              result.success(true)
            } catch (e: Exception) {
              result.error("WEAR_UNAVAILABLE", e.message, null)
            }
          } else {
            result.error("INVALID_ARGS", "epochMillis required", null)
          }
        } else {
          result.notImplemented()
        }
      }
      // The whole call, including answering the result, is handed to MainActivity.
      4 -> MainActivity.handleInstallerPackageQuery(activity, call, result)
      else ->
          when (call.method) {
            "cancelNativeAlarms" -> {
              // Reached for any kind other than 0 to 4; reports true once cancellation returns.
              WallClockRescheduler.cancelNativeAlarms(activity.applicationContext)
              result.success(true)
            }
            "rescheduleFromSnapshot" ->
                result.success(WallClockRescheduler.rescheduleFromSnapshot(activity.applicationContext))
            else -> result.notImplemented()
          }
    }
  }
}
