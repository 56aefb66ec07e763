/*
 * Delivers a scheduled wall-clock alarm through ReminderActionReceiver. Alarms carrying a control
 * delivery token are first checked against the delivery record stored in preferences, and stale
 * ones are dropped.
 */
package com.lorvobex.lorvobex_flutter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import org.json.JSONObject
import app.reminder.ControlNotifications

class WallClockAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // goAsync is called only inside deliver, so a dropped alarm finishes synchronously.
        val deliver: () -> Unit = {
            ReminderActionReceiver.dispatchScheduledAlarm(context, intent, goAsync())
        }
        synchronized(ControlNotifications.lock) {
            val tokenJson = intent.getStringExtra("controlDeliveryToken")
            if (tokenJson == null) {
                deliver()
            } else {
                // A token that is not valid JSON, or that lacks notificationId, throws out of
                // onReceive.
                val token = JSONObject(tokenJson)
                val sharedPreferences: SharedPreferences =
                    context.getSharedPreferences("control_notification_deliveries_v1", Context.MODE_PRIVATE)
                val key = token.getInt("notificationId").toString()
                val storedJson = sharedPreferences.getString(key, null)
                val stored = if (storedJson != null) JSONObject(storedJson) else null
                // Deliver only if the stored delivery still matches the alarm's token
                if (stored != null &&
                    stored.optString("deliveryGeneration") == ControlNotifications.getOrCreateGeneration(context) &&
                    token.optString("deliveryGeneration") == ControlNotifications.getOrCreateGeneration(context) &&
                    stored.optBoolean("active") &&
                    stored.optString("targetId") == token.optString("targetId") &&
                    stored.optLong("deliveryRevision") == token.optLong("deliveryRevision")
                ) {
                    deliver()
                }
            }
        }
    }
}
