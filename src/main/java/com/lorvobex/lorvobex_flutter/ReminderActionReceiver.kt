package com.lorvobex.lorvobex_flutter

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.lorvobex.R

/** Shows the notifications that the wall-clock alarms deliver. */
object ReminderActionReceiver {

    /**
     * Shows the notification that the alarm's extras describe (notificationId, title, body,
     * payload, channelId) on its channel; tapping it opens the app with the local-notifications
     * plugin's tap intent (action SELECT_NOTIFICATION, extras notificationId and payload), which
     * the plugin hands to Dart. The broadcast is finished either way.
     */
    fun dispatchScheduledAlarm(context: Context, intent: Intent, pendingResult: BroadcastReceiver.PendingResult?) {
        try {
            val id = intent.getIntExtra("notificationId", 0)
            val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?.setAction("SELECT_NOTIFICATION")
                ?.putExtra("notificationId", id)
                ?.putExtra("payload", intent.getStringExtra("payload"))
                ?.let { PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) }
            val notification = NotificationCompat.Builder(context, intent.getStringExtra("channelId").orEmpty())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("body"))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
        } finally {
            pendingResult?.finish()
        }
    }
}
