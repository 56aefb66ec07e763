package com.lorvobex.lorvobex_flutter

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The start: launches MainActivity under Robolectric, then plays Dart: calls `-Dmethod` on
 * `-Dchannel` with the JSON of `-Darguments` and prints the handler's reply. `-Dcalls` gives several
 * calls in turn as a JSON list of [channel, method, arguments] ("$N" there stands for the N-th call's
 * answer); `-DexactAlarms=granted` plays the user allowing exact alarms in the settings;
 * `-Dfire=true` then lets the armed alarms go off. `-Dprefs` gives what Dart's plugins stored before
 * ({file: {key: value}}), `-Dentrypoint` makes the calls the body of that headless Dart entrypoint,
 * and `-Dbroadcast` sends that action to the app and runs the services it starts.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    private val context = RuntimeEnvironment.getApplication()
    private val running = HashMap<String, ServiceController<Service>>()

    @Test
    fun start() {
        ShadowAlarmManager.setCanScheduleExactAlarms(System.getProperty("exactAlarms") == "granted")
        System.getProperty("prefs")?.let { stored ->
            for ((file, values) in plain(JSONObject(stored)) as Map<*, *>) {
                val editor = context.getSharedPreferences(file as String, Context.MODE_PRIVATE).edit()
                for ((key, value) in values as Map<*, *>) editor.putString(key as String, value as? String ?: JSONObject.wrap(value).toString())
                editor.commit()
            }
        }
        val activity = Dart.start()
        val arguments = System.getProperty("arguments")?.let { plain(JSONTokener(it).nextValue()) }
        val calls = System.getProperty("calls")?.let { plain(JSONArray(it)) as List<*> }
            ?: listOf(listOf(System.getProperty("channel", "lorvobex/root_detection"), System.getProperty("method", "probe"), arguments))
        val entrypoint = System.getProperty("entrypoint")
        if (entrypoint == null) call(activity.flutterEngine.dartExecutor, calls, "MainActivity started")
        else DartExecutor.registerEntrypoint(entrypoint) { call(it, calls, entrypoint) }
        System.getProperty("broadcast")?.let {
            println("MainActivity started; broadcast $it")
            context.sendBroadcast(Intent(it).setPackage(context.packageName))
            runServices()
        }
        if (System.getProperty("fire") == "true") fireAlarms()
    }

    private fun call(dart: DartExecutor, calls: List<*>, who: String) {
        val answers = ArrayList<Any?>()
        for (call in calls) {
            val (channel, method, given) = (call as List<*>) + listOf(null)
            val args = answered(given, answers)
            val reply = Dart.await(dart.invokeMethod(channel as String, method as String, args))
            answers.add(reply.value)
            println("$who; $channel $method $args -> $reply")
        }
    }

    /** Fires the armed alarms in time order, runs the services they start and prints what is shown. */
    private fun fireAlarms() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        for (alarm in alarms.scheduledAlarms.sortedBy { it.triggerAtMs }) {
            println("alarm at ${alarm.triggerAtMs} fires: ${shadowOf(alarm.operation).savedIntent.component?.shortClassName}")
            alarms.fireAlarm(alarm)
            runServices()
        }
        for (notification in shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications) {
            println("notification shown: ${shown(notification)}")
        }
    }

    /** Runs the services started so far, with the main looper turning while their threads work. */
    private fun runServices() {
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val intent = shadowOf(context).nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val service = running.getOrPut(intent.component!!.className) {
                Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>).create()
            }.withIntent(intent).startCommand(0, 1).get()
            val end = System.currentTimeMillis() + 2_000
            while (System.currentTimeMillis() < end && !shadowOf(service).isStoppedBySelf) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            println("  ${service.javaClass.simpleName} shows: ${shown(shadowOf(service).lastForegroundNotification)}")
        }
    }

    private fun shown(notification: android.app.Notification?) = notification?.let {
        "channel ${it.channelId}: ${it.extras.getString("android.title")} / ${it.extras.getCharSequence("android.text")}" +
            it.actions.orEmpty().joinToString("") { action -> " [${action.title}]" }
    }

    /** A string "$N" in the arguments stands for what the N-th call (from 0) answered. */
    private fun answered(value: Any?, answers: List<Any?>): Any? = when {
        value is Map<*, *> -> value.mapValues { answered(it.value, answers) }
        value is String && Regex("\\$\\d+").matches(value) -> answers[value.substring(1).toInt()]
        else -> value
    }

    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
