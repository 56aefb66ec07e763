package com.lorvobex.lorvobex_flutter

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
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
import java.time.Duration

/**
 * The start: launches MainActivity under Robolectric, then plays Dart and the device as the
 * README's "Start" section describes: `-Dchannel`/`-Dmethod`/`-Darguments` or a `-Dcalls` list,
 * `-Dprefs`, `-Dinstaller`, `-DexactAlarms`, `-Dentrypoint` with `-Ddart`, `-Dwork` and `-Dfire`.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    private val context = RuntimeEnvironment.getApplication()
    private val running = HashMap<String, ServiceController<Service>>()

    @Test
    fun start() {
        FakeAndroidKeyStore.install() // the device's key store, which Robolectric lacks, for the diary store
        // Android records who installed the app: -Dinstaller (a store's package), none as with adb.
        System.getProperty("installer").let { shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, it, it) }
        ShadowAlarmManager.setCanScheduleExactAlarms(System.getProperty("exactAlarms") == "granted")
        System.getProperty("prefs")?.let { stored ->
            for ((file, values) in plain(JSONObject(stored)) as Map<*, *>) {
                val editor = context.getSharedPreferences(file as String, Context.MODE_PRIVATE).edit()
                for ((key, value) in values as Map<*, *>) editor.putString(key as String, value as? String ?: JSONObject.wrap(value).toString())
                editor.commit()
            }
        }
        System.getProperty("entrypoint")?.let { name ->
            val body = json("dart", "[]") as List<*>
            DartExecutor.registerEntrypoint(name) { call(it, body, name) }
        }
        val activity = Dart.start()
        val calls = json("calls", null) as List<*>?
            ?: listOf(listOf(System.getProperty("channel", "lorvobex/root_detection"), System.getProperty("method", "probe"), json("arguments", null)))
        call(activity.flutterEngine.dartExecutor, calls, "MainActivity started")
        if (System.getProperty("work") == "true") runWorks()
        if (System.getProperty("fire") == "true") fireAlarms()
    }

    private fun json(property: String, default: String?) = (System.getProperty(property) ?: default)?.let { plain(JSONTokener(it).nextValue()) }

    /** Each step is [channel, method, arguments] ("$N" stands for the N-th answer) or a broadcast. */
    private fun call(dart: DartExecutor, calls: List<*>, who: String) {
        val answers = ArrayList<Any?>()
        for (step in calls) {
            if (step is Map<*, *>) {
                broadcast(answered(step, answers) as Map<*, *>)
                continue
            }
            val (channel, method, given) = (step as List<*>) + listOf(null)
            val args = answered(given, answers)
            val reply = Dart.await(dart.invokeMethod(channel as String, method as String, args))
            answers.add(reply.value)
            println("$who; $channel $method $args -> $reply")
        }
    }

    /** `{"broadcast": action, "extras": {...}}` to the app; with `"sender"`, a glucose broadcast from that package. */
    private fun broadcast(step: Map<*, *>) {
        val extras = (step["extras"] as Map<*, *>?).orEmpty().map { (key, value) -> key as String to value }
        val intent = Intent(step["broadcast"] as String).putExtras(bundleOf(*extras.toTypedArray()))
        val sender = step["sender"] as String?
        if (sender != null) Host.deliver(context, intent, sender) else context.sendBroadcast(intent.setPackage(context.packageName))
        println("broadcast ${intent.action} from ${sender ?: "the system"} $extras delivered")
        runServices()
    }

    /** Plays the device: the constraints of the enqueued works are met, so WorkManager runs them. */
    private fun runWorks() {
        val workManager = WorkManager.getInstance(context)
        val enqueued = workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
        for (work in enqueued) {
            WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)
            // A delayed work's time has come too; a running worker's engine turns on the main looper.
            if (work.initialDelayMillis > 0) WorkManagerTestInitHelper.getTestDriver(context)!!.setInitialDelayMet(work.id)
            var turns = 0
            while (workManager.getWorkInfoById(work.id).get()!!.state == WorkInfo.State.RUNNING && turns++ < 300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                Thread.sleep(5)
            }
            val after = workManager.getWorkInfoById(work.id).get()!!
            println("work ${work.tags} ${if (work.periodicityInfo == null) "one-time" else "periodic"} -> " +
                "${after.state}, attempts ${after.runAttemptCount}")
        }
        val others = workManager.getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.values())).get().filter { work -> enqueued.none { it.id == work.id } }
        if (others.isNotEmpty()) println("other works: ${others.groupingBy { "${it.tags} ${it.state}" }.eachCount()}")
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
            it.actions.orEmpty().joinToString("") { action -> " [${action.title}]" } +
            (it.contentIntent?.let { tap -> shadowOf(tap).savedIntent }?.let { tap -> ", tap: ${tap.action} ${tap.extras}" } ?: "")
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
