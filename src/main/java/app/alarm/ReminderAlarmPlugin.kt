/*
 * Ties the reminder channel to the Flutter engine and activity lifecycle. Engine attach builds the
 * scheduler from the application context and registers a handler on lorvobex/reminder_alarm;
 * engine detach clears both. The handler reads the activity through a lambda, so it sees whatever
 * the activity callbacks last stored, possibly null.
 */
package app.alarm

import android.app.Activity
import app.dispatch.ReminderHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

class ReminderAlarmPlugin : FlutterPlugin, ActivityAware {
  private var channel: MethodChannel? = null
  private var reminderStore: ReminderAlarmScheduler? = null
  private var activity: Activity? = null

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    val store = ReminderAlarmScheduler(binding.applicationContext)
    reminderStore = store
    channel =
        MethodChannel(binding.binaryMessenger, "lorvobex/reminder_alarm").apply {
          // The lambda reads activity when a call arrives, not the null present at engine attach.
          setMethodCallHandler(ReminderHandler(store, { activity }, 21))
        }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel?.setMethodCallHandler(null)
    channel = null
    reminderStore = null
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    // Each activity attach reschedules stored reminders without delivering missed ones; it does
    // nothing if engine detach already cleared the store.
    reminderStore?.rescheduleAll(deliverMissed = false)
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
