package com.lorvobex.lorvobex_flutter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * При смене часового пояса запускает TimezoneRescheduleService,
 * который заново планирует напоминания по местному времени.
 */
class TimezoneChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_TIMEZONE_CHANGED) {
            context.startForegroundService(Intent(context, TimezoneRescheduleService::class.java))
        }
    }
}
