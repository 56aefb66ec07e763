package com.lorvobex.lorvobex_flutter

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: launches MainActivity under Robolectric, then plays Dart: calls `-Dmethod` on
 * `-Dchannel` with the JSON of `-Darguments` and prints the handler's reply.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = Dart.start()
        val channel = System.getProperty("channel", "lorvobex/root_detection")
        val method = System.getProperty("method", "probe")
        val arguments = System.getProperty("arguments")?.let { plain(JSONTokener(it).nextValue()) }
        println("MainActivity started; $channel $method $arguments -> ${Dart.call(activity, channel, method, arguments)}")
    }

    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
