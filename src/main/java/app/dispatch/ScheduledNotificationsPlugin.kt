/*
 * Answers the "readOneShot" method-channel call by reading a JSON array string from shared
 * preferences and returning the stored entries whose ids were requested, that have no repeat or
 * tag fields, and that fire after the current time. The argument list is reduced to a set of Ints.
 * The stored string is parsed strictly, each entry is validated field by field, and the survivors
 * become maps with id, payload, title, body, fireAtMillis and androidScheduleMode. A read or parse
 * failure yields an empty list rather than an error, and any other method name gets
 * notImplemented.
 */
package app.dispatch

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.time.DateTimeException
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import app.alarm.NotificationKeys
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONTokener

class ScheduledNotificationsPlugin(val context: Context) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "readOneShot" -> {
                // Elements that are not Int are dropped, and an argument that is not a list
                // becomes an empty set; for example, [3, "x", 3] becomes {3}.
                val requested: Set<Int> = ((call.arguments as? List<*>)
                    ?.mapNotNullTo(mutableListOf<Int>()) { it as? Int }
                    ?.toSet()) ?: emptySet()

                // With nothing requested, preferences are never read.
                val json = if (requested.isEmpty()) null
                else try {
                    context.getSharedPreferences(
                        "scheduled_notifications",
                        Context.MODE_PRIVATE
                    ).getString("scheduled_notifications", null)
                } catch (e: RuntimeException) {
                    // A RuntimeException from the preferences read is treated like a missing
                    // value, so the call still succeeds with an empty list.
                    null
                }

                // The time is read once, so every entry is compared against the same instant.
                val now = System.currentTimeMillis()

                val pending: List<Map<String, Any>> = run {
                    if (json == null || requested.isEmpty()) return@run emptyList()

                    val array = try {
                        val tokener = JSONTokener(json)
                        val value = tokener.nextValue() as? JSONArray ?: return@run emptyList()
                        // anything after the array makes the stored value invalid
                        if (tokener.nextClean() != '\u0000') return@run emptyList()
                        value
                    } catch (e: JSONException) {
                        return@run emptyList()
                    }

                    // LinkedHashMap keeps results in the order their ids first appear in the
                    // stored array.
                    val out = LinkedHashMap<Int, Map<String, Any>>()
                    val duplicated = mutableSetOf<Int>()

                    for (i in 0 until array.length()) {
                        val entry = array.optJSONObject(i) ?: continue

                        // An entry without an Int id is skipped before duplicate tracking, so it
                        // cannot cancel another entry.
                        val id = entry.opt("id")?.let { it as? Int } ?: continue
                        if (id !in requested) continue

                        // Any id seen more than once is excluded entirely: the second occurrence
                        // removes the first one's result, and later occurrences remove nothing
                        // new. This holds even if the first occurrence was itself skipped as
                        // invalid.
                        if (!duplicated.add(id)) {
                            out.remove(id)
                            continue
                        }

                        // Entries with a repeat field are left out (pending only)
                        val isRepeat = NotificationKeys.repeatKeys.any { key -> !entry.isNull(key) }
                        if (isRepeat) continue

                        if (!entry.isNull("tag")) continue

                        val payload = entry.opt("payload") as? String ?: continue
                        val title = entry.opt("title") as? String ?: continue
                        val body = entry.opt("body") as? String ?: continue
                        val dt = entry.opt("scheduledDateTime") as? String ?: continue
                        val tzName = entry.opt("timeZoneName") as? String ?: continue

                        // If both keys are present the entry is skipped. Otherwise whichever key
                        // is present decides: true gives "exactAllowWhileIdle", false gives
                        // "exact", and a string is kept only if it is in alarmModeKeys. For
                        // example, {"allowWhileIdle": false} gives "exact", and having neither key
                        // skips the entry.
                        val scheduleMode = (
                                if (entry.has("scheduleMode") && entry.has("allowWhileIdle")) null
                                else when (val raw = entry.opt("scheduleMode") ?: entry.opt("allowWhileIdle")) {
                                    is Boolean -> if (raw) "exactAllowWhileIdle" else "exact"
                                    is String -> raw.takeIf { it in NotificationKeys.alarmModeKeys }
                                    else -> null
                                }
                                ) ?: continue

                        // epoch millis parse
                        val fireAtMillis = try {
                            // The text is parsed as a local date-time without an offset and placed
                            // in the named zone. A bad zone ID or bad text raises
                            // DateTimeException, and overflow in toEpochMilli raises
                            // ArithmeticException; both skip only this entry.
                            ZonedDateTime.of(LocalDateTime.parse(dt), ZoneId.of(tzName))
                                .toInstant()
                                .toEpochMilli()
                        } catch (e: DateTimeException) {
                            continue
                        } catch (e: ArithmeticException) {
                            continue
                        }

                        // A fire time equal to now also counts as past.
                        if (fireAtMillis <= now) continue // already fired

                        out[id] = mapOf(
                            "id" to id,
                            "payload" to payload,
                            "title" to title,
                            "body" to body,
                            "fireAtMillis" to fireAtMillis,
                            "androidScheduleMode" to scheduleMode,
                        )
                    }

                    out.values.toList()
                }

                // This may be an empty list; errors never reach the Dart side as failures.
                result.success(pending)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

}
