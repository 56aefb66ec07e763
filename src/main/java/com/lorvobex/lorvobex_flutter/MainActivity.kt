package com.lorvobex.lorvobex_flutter

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.alarm.EmiasSyncScheduler
import app.alarm.GlucoseCallHandler
import app.alarm.ReminderChannelHandler
import app.alarm.TracerReportHandler
import app.callback.ActionHandler
import app.callback.ReminderBridgeHandler
import app.dispatch.NotificationChannelHandler
import app.dispatch.ScheduledNotificationsPlugin
import app.reminder.AppUpdateHandler
import app.reminder.ControlNotifications
import app.reminder.IntegrityTokenHandler
import app.reminder.LegacyPermissionChannelHandler
import app.reminder.ReminderAlarmPlugin
import app.reminder.RootDetectionHandler
import app.reminder.SuccessReply
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Точка входа приложения: настраивает основной Flutter engine
 * и ставит обработчики его method channels.
 */
class MainActivity : FlutterActivity() {
    private lateinit var appUpdateHandler: AppUpdateHandler

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(ReminderAlarmPlugin())
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, "lorvobex/root_detection").setMethodCallHandler(RootDetectionHandler(this))
        MethodChannel(messenger, "lorvobex/integrity_token").setMethodCallHandler(IntegrityTokenHandler())
        appUpdateHandler = AppUpdateHandler(this)
        MethodChannel(messenger, "lorvobex/app_update").setMethodCallHandler(appUpdateHandler)
        MethodChannel(messenger, "lorvobex/crash_reports").setMethodCallHandler(TracerReportHandler())
        MethodChannel(messenger, "lorvobex.flutter/auto_control").setMethodCallHandler(ActionHandler(null, applicationContext, Handler(Looper.getMainLooper()), 2))
        MethodChannel(messenger, "com.lorvobex/emias_direct_sync").setMethodCallHandler(EmiasSyncScheduler(this))
        MethodChannel(messenger, "com.lorvobex/health_connect").setMethodCallHandler(GlucoseCallHandler(this))
        MethodChannel(messenger, "com.lorvobex/emias_legacy_import").setMethodCallHandler(LegacyPermissionChannelHandler(this, this))
        MethodChannel(messenger, "lorvobex/control_delivery").setMethodCallHandler(ReminderBridgeHandler(this, flutterEngine, 21))
        ControlNotifications.rescheduleActiveAlarms(this)
        MethodChannel(messenger, "lorvobex/android_notification_channels").setMethodCallHandler(NotificationChannelHandler(this, true))
        MethodChannel(messenger, "lorvobex/scheduled_notifications").setMethodCallHandler(ScheduledNotificationsPlugin(this))
        MethodChannel(messenger, "lorvobex/bring_to_foreground").setMethodCallHandler(ReminderChannelHandler(this, 0))
        MethodChannel(messenger, "lorvobex/glucose_readings").setMethodCallHandler(ReminderChannelHandler(this, 1))
        MethodChannel(messenger, "lorvobex/cgm_diary_schedule").setMethodCallHandler(ReminderChannelHandler(this, 2))
        MethodChannel(messenger, "lorvobex/wear_reminder").setMethodCallHandler(ReminderChannelHandler(this, 3))
        MethodChannel(messenger, "lorvobex/installer_package").setMethodCallHandler(ReminderChannelHandler(this, 4))
        MethodChannel(messenger, "com.lorvobex.lorvobex_flutter/wall_clock_timezone").setMethodCallHandler(ReminderChannelHandler(this, 5))
    }

    /**
     * Возврат из настройки установки из неизвестных источников (запрос 9031): с разрешением установка
     * обновления продолжается, без него вызов завершается ошибкой.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9031 && appUpdateHandler.awaitingInstallPermission) {
            appUpdateHandler.awaitingInstallPermission = false
            if (!packageManager.canRequestPackageInstalls()) {
                appUpdateHandler.fail("Установка обновлений не разрешена. Разрешите её в настройках и попробуйте ещё раз.", "INSTALL_NOT_ALLOWED")
            } else {
                appUpdateHandler.mainHandler.post(appUpdateHandler.progressPoller)
            }
        }
    }

    companion object {
        /** `getInstallerPackageName`: пакет, установивший приложение, или null; ищется вне UI-потока. */
        @JvmStatic
        fun handleInstallerPackageQuery(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            if (call.method != "getInstallerPackageName") return result.notImplemented()
            Thread {
                val packageManager = activity.packageManager
                val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    packageManager.getInstallSourceInfo(activity.packageName).installingPackageName
                } else {
                    @Suppress("DEPRECATION")
                    packageManager.getInstallerPackageName(activity.packageName)
                }
                activity.runOnUiThread(SuccessReply(result, installer, 1))
            }.start()
        }
    }
}
