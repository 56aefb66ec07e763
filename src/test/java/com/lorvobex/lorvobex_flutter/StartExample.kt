package com.lorvobex.lorvobex_flutter

import android.content.Intent
import androidx.core.os.bundleOf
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
        println("MainActivity started; $channel $method $arguments -> ${Dart.call(activity, channel, method, arguments)}")
    }

    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
