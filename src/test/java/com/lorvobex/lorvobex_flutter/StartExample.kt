package com.lorvobex.lorvobex_flutter

import android.content.Intent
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
import org.robolectric.RobolectricTestRunner

/**
 * The start: launches MainActivity under Robolectric, then plays Dart: calls `-Dmethod` on
 * `-Dchannel` with the JSON of `-Darguments` and prints the handler's reply. `-Dsteps` (a JSON list)
 * runs first: `{"method": m, "arguments": a}` calls m on the channel, `{"broadcast": action,
 * "sender": package, "extras": {...}}` delivers a glucose broadcast as Android does.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = Dart.start()
        val channel = System.getProperty("channel", "lorvobex/root_detection")
        val method = System.getProperty("method", "probe")
        val arguments = System.getProperty("arguments")?.let { plain(JSONTokener(it).nextValue()) }
        for (raw in System.getProperty("steps")?.let { plain(JSONTokener(it).nextValue()) as List<*> }.orEmpty()) {
            val step = raw as Map<*, *>
            val action = step["broadcast"] as String?
            if (action == null) {
                println("$channel ${step["method"]} ${step["arguments"]} -> ${Dart.call(activity, channel, step["method"] as String, step["arguments"])}")
                continue
            }
            val extras = (step["extras"] as Map<*, *>?).orEmpty().map { (key, value) -> key as String to value }
            Host.deliver(activity, Intent(action).putExtras(bundleOf(*extras.toTypedArray())), step["sender"] as String?)
            println("broadcast $action from ${step["sender"]} $extras delivered")
        }
        // A headless Dart entrypoint: -Dentrypoint=<name> '-Ddart=[[channel, method, arguments], ...]'.
        val entrypoint = System.getProperty("entrypoint")?.also { name ->
            val calls = plain(JSONTokener(System.getProperty("dart", "[]")).nextValue()) as List<*>
            DartExecutor.registerEntrypoint(name) { dart ->
                for (call in calls.map { it as List<*> }) {
                    println("$name: ${call[0]} ${call[1]} ${call.getOrNull(2)} -> " +
                        dart.invokeMethod(call[0] as String, call[1] as String, call.getOrNull(2)))
                }
            }
        }
        println("MainActivity started; $channel $method $arguments -> ${Dart.call(activity, channel, method, arguments)}")
        if (entrypoint != null) {
            // Plays the device: the constraints of the enqueued works are met, so WorkManager runs them.
            val workManager = WorkManager.getInstance(activity)
            for (work in workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()) {
                WorkManagerTestInitHelper.getTestDriver(activity)!!.setAllConstraintsMet(work.id)
                val after = workManager.getWorkInfoById(work.id).get()!!
                println("work ${work.tags} ${if (work.periodicityInfo == null) "one-time" else "periodic"} -> " +
                    "${after.state}, attempts ${after.runAttemptCount}")
            }
        }
    }

    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
