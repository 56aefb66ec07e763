package com.lorvobex.lorvobex_flutter

import app.callback.ReminderBridgeHandler
import app.dispatch.NotificationChannelHandler
import app.dispatch.ScheduledNotificationsPlugin
import app.reminder.ControlNotifications
import app.reminder.IntegrityTokenHandler
import app.reminder.ReminderAlarmPlugin
import app.reminder.RootDetectionHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * Точка входа приложения: настраивает основной Flutter engine
 * и ставит обработчики его method channels.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(ReminderAlarmPlugin())
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, "lorvobex/root_detection").setMethodCallHandler(RootDetectionHandler(this))
        MethodChannel(messenger, "lorvobex/integrity_token").setMethodCallHandler(IntegrityTokenHandler())
        MethodChannel(messenger, "lorvobex/control_delivery").setMethodCallHandler(ReminderBridgeHandler(this, flutterEngine, 21))
        ControlNotifications.rescheduleActiveAlarms(this)
        MethodChannel(messenger, "lorvobex/android_notification_channels").setMethodCallHandler(NotificationChannelHandler(this, true))
        MethodChannel(messenger, "lorvobex/scheduled_notifications").setMethodCallHandler(ScheduledNotificationsPlugin(this))
    }
}
