/*
 * Keeps one delivery record per notification id as a JSON string in private preferences, and arms
 * a broadcast alarm to the wall-clock receiver for each active record. Every record carries a
 * generation id, and a separate preferences file holds the current one; records from any other
 * generation are treated as absent. acknowledgeDelivery takes in new payloads, resetDeliveries
 * invalidates everything by rotating the generation, and rescheduleActiveAlarms re-arms the
 * records that remain. All store access is serialized on one lock.
 */
package app.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.lorvobex.lorvobex_flutter.WallClockAlarmReceiver
import java.util.UUID
import org.json.JSONObject

internal object ControlNotifications {
    private const val STORE = "control_notification_deliveries_v1"
    private const val SCOPE = "control_notification_deliveries_v1_scope"
    /**
     * Guards both preference files. JVM monitors are reentrant, so the locked methods can call
     * getOrCreateGeneration while already holding this lock.
     */
    internal val lock = Any()

    internal fun rescheduleActiveAlarms(context: Context) {
        synchronized(lock) {
            val store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE)
            store.all.values.forEach { value ->
                val token = value as? String ?: return@forEach
                val json = JSONObject(token)
                // Records written under an earlier generation are skipped, so nothing left over
                // from before resetDeliveries is armed again.
                if (json.optString("deliveryGeneration") != getOrCreateGeneration(context)) return@forEach
                val runAt = json.optLong("atMillis")
                // Only active records with a future time are armed; a time already past is dropped
                // rather than fired late.
                if (json.optBoolean("active") && runAt > System.currentTimeMillis()) {
                    scheduleAlarm(context, json)
                }
            }
        }
    }

    internal fun resetDeliveries(context: Context) {
        synchronized(lock) {
            // Rotating the generation first makes every existing record stale at once, even before
            // the cleanup loop below runs.
            check(
                context.getSharedPreferences(SCOPE, Context.MODE_PRIVATE)
                    .edit()
                    .putString("generation", UUID.randomUUID().toString())
                    .commit()
            )
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            context.getSharedPreferences(STORE, Context.MODE_PRIVATE).all.values.forEach { value ->
                val token =
                    value as? String
                        ?: return@forEach
                val json = JSONObject(token)
                val notificationId = json.getInt("notificationId")
                // FLAG_NO_CREATE yields null when no pending broadcast exists for this id, so only
                // alarms that are actually armed get cancelled. The lookup matches on request code
                // and action, not on extras, so the stored payload finds its alarm.
                buildDeliveryIntent(context, notificationId, json, create = false)?.let {
                    alarmManager.cancel(it)
                    it.cancel()
                }
                notificationManager.cancel(notificationId)
            }
            // Clearing comes last, so every stored id has first been used to cancel its alarm and
            // its notification.
            if (!context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().clear().commit()) {
                throw IllegalStateException("Check failed.")
            }
        }
    }

    internal fun getOrCreateGeneration(context: Context): String {
        synchronized(lock) {
            val preferences = context.getSharedPreferences(SCOPE, Context.MODE_PRIVATE)
            return preferences.getString("generation", null) ?: run {
                val created = UUID.randomUUID().toString()
                check(preferences.edit().putString("generation", created).commit())
                created
            }
        }
    }

    internal fun acknowledgeDelivery(
        context: Context,
        payload: JSONObject,
        cancelPluginNotification: (Int) -> Any?
    ): Boolean {
        synchronized(lock) {
        val currentGeneration = getOrCreateGeneration(context)
        val deliveryGeneration = payload.optString("deliveryGeneration")
        if (currentGeneration.isBlank() || currentGeneration != deliveryGeneration) return false
        val notificationId = payload.getInt("notificationId")
        val store =
            context.getSharedPreferences(STORE, Context.MODE_PRIVATE)
        val previousToken = store.getString(notificationId.toString(), null)
        // A stored record from another generation counts as none, which gives a previous revision
        // of 0.
        val previous =
            previousToken?.let(::JSONObject)
                ?.takeIf { it.optString("deliveryGeneration") == getOrCreateGeneration(context) }
        val previousTargetId = previous?.optString("targetId")
        val previousRevision = previous?.optLong("deliveryRevision") ?: 0L
        val targetId = payload.getString("targetId")
        val revision = payload.getLong("deliveryRevision")
        // Stale revisions, and equal revisions for another target, are ignored.
        if (targetId.isBlank() || revision <= 0) return false
        // Take a stored revision 3 for target a. Revision 4 is accepted, 2 is rejected, 3 for
        // target a is accepted again, and 3 for target b is rejected.
        if (revision < previousRevision) return false
        if (revision == previousRevision && previousTargetId != targetId) return false
        // The record is committed synchronously before any alarm work, and check throws if the
        // write fails, so alarm state never runs ahead of the store.
        check(
            context.getSharedPreferences(STORE, Context.MODE_PRIVATE)
                .edit()
                .putString(notificationId.toString(), payload.toString())
                .commit()
        )
        cancelPluginNotification(notificationId)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Any alarm already armed for this id is cancelled, so an active payload re-arms it with
        // the new extras.
        buildDeliveryIntent(context, notificationId, payload, create = false)?.let {
            alarmManager.cancel(it)
            it.cancel()
        }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .cancel(notificationId)
        // An inactive payload is still stored, so it still blocks older revisions, but it leaves
        // no alarm armed.
        if (payload.optBoolean("active")) scheduleAlarm(context, payload)
        return true
        }
    }

    /**
     * Times at or before now are ignored. On Android 12 and later without the exact-alarm
     * permission, it falls back to an inexact alarm that is still allowed while idle; otherwise it
     * sets an exact one. Both wake the device at wall-clock time.
     */
    internal fun scheduleAlarm(context: Context, payload: JSONObject) {
        val runAt = payload.getLong("atMillis")
        if (runAt <= System.currentTimeMillis()) return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent =
            buildDeliveryIntent(context, payload.getInt("notificationId"), payload, create = true)
                ?: error("Required value was null.")
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                !alarmManager.canScheduleExactAlarms()
        ) {
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                runAt,
                pendingIntent
            )
            return
        }
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, runAt, pendingIntent)
    }

    /**
     * The request code is the notification id, so each id owns one pending broadcast. With create
     * set, FLAG_UPDATE_CURRENT replaces its extras; otherwise FLAG_NO_CREATE only looks it up. The
     * whole payload travels as controlDeliveryToken, so the receiver gets the full record.
     */
    internal fun buildDeliveryIntent(
        context: Context,
        notificationId: Int,
        payload: JSONObject,
        create: Boolean
    ): PendingIntent? {
        val intent =
            Intent(context, WallClockAlarmReceiver::class.java).apply {
                action = "com.lorvobex.CONTROL_DELIVERY"
                putExtra("notificationId", notificationId)
                putExtra("title", payload.optString("title", "LorvoBex"))
                putExtra("body", payload.optString("body"))
                putExtra("payload", payload.optString("payload"))
                putExtra("channelId", "sugar_control_channel")
                putExtra("controlDeliveryToken", payload.toString())
            }
        return PendingIntent.getBroadcast(
            context,
            notificationId,
            intent,
            (if (create) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_NO_CREATE) or
                PendingIntent.FLAG_IMMUTABLE
        )
    }
}
