package com.lorvobex.lorvobex_flutter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Приёмник событий загрузки устройства
 * 
 * При загрузке только пишет в лог: уведомления восстанавливаются
 * при следующем запуске приложения. При смене часового пояса
 * запускает TimezoneRescheduleService.
 */
class BootReceiver : BroadcastReceiver() {
    
    companion object {
        private const val TAG = "BootReceiver"
    }
    
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored; on boot nothing is rescheduled, only logged.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            Log.i(TAG, "Получено событие перезагрузки устройства")
            Log.i(TAG, "Уведомления будут восстановлены при следующем запуске приложения")
        } else if (intent.action == Intent.ACTION_TIMEZONE_CHANGED) {
            context.startForegroundService(Intent(context, TimezoneRescheduleService::class.java))
        }
    }
    
}
