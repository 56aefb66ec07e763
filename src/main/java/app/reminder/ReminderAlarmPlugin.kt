/*
 * Registers the lorvobex/reminder_alarm method channel when the plugin is attached to a Flutter
 * engine. Calls go to a ReminderBridgeHandler (kind 22) built on one ReminderAlarmScheduler, which is
 * created from the application context. The plugin also tracks the current Activity for that
 * handler and reschedules all alarms whenever an Activity attaches.
 */
package app.reminder

import android.app.Activity
import app.callback.ReminderBridgeHandler
import app.dispatch.ProviderFunction
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

/**
 * FlutterPlugin, связывающий MethodChannel `lorvobex/reminder_alarm` с [ReminderAlarmScheduler].
 */
class ReminderAlarmPlugin :
    FlutterPlugin,
    ActivityAware {
    private var channel: MethodChannel? = null
    private var scheduler: ReminderAlarmScheduler? = null
    internal var activity: Activity? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val appContext = binding.applicationContext
        val sched = ReminderAlarmScheduler(appContext)
        scheduler = sched
        val methodChannel =
            MethodChannel(binding.binaryMessenger, "lorvobex/reminder_alarm")
        methodChannel.setMethodCallHandler(
            ReminderBridgeHandler(sched, ProviderFunction(this, 24), 22),
        )
        channel = methodChannel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops further calls from reaching the scheduler that is being
        // released.
        channel?.setMethodCallHandler(null)
        channel = null
        scheduler = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // The exact-alarm permission is not requested here. After the engine detaches, scheduler
        // is null and this call does nothing.
        scheduler?.rescheduleAll(force = false)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }
}
