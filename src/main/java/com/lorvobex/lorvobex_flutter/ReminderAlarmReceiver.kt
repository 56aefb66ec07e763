package com.lorvobex.lorvobex_flutter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.reminder.ReminderAlarmScheduler

/**
 * Target of the reminder alarm clocks: moves the stored alarm on to its next time and hands an
 * alarm that is still due to [ReminderAlarmPlaybackService], which rings it.
 */
class ReminderAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getStringExtra(ReminderAlarmScheduler.EXTRA_ID) ?: return
        val expectedAtMillis = intent.getLongExtra(ReminderAlarmScheduler.EXTRA_AT_MILLIS, 0L)
        val alarm = ReminderAlarmScheduler(context).advanceAlarm(expectedAtMillis, id) ?: return
        context.startForegroundService(ReminderAlarmPlaybackService.intent(context, alarm))
    }
}
