package app.callback

import app.reminder.LegacyCancelResult

import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin

import io.flutter.plugin.common.MethodCall

import kotlinx.coroutines.CompletableDeferred

import org.json.JSONObject

// Single-argument callback; [kind] selects which captured call runs against [target].
class SwitchingFunction(val target: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        13 -> {
            // The value is used as a key into the captured JSON object. getJSONObject, getString
            // and getLong throw JSONException if the key or a field is missing or has the wrong
            // type. verifiedSender is always true in the returned map.
            val entry = (target as JSONObject).getJSONObject(value as String)
            mapOf(
                Pair("senderPackage", entry.getString("senderPackage")),
                Pair("sensorId", entry.getString("sensorId")),
                Pair("verifiedSender", true),
                Pair("measuredAt", entry.getLong("measuredAt"))
            )
        }
        14 -> {
            @Suppress("UNCHECKED_CAST")
            val completable = target as CompletableDeferred<Boolean>
            val completion = value as Boolean
            completable.complete(completion)
            Unit
        }
        15 -> {
            val plugin = target as FlutterLocalNotificationsPlugin?
            val id = value as Int
            // checkNotNull throws IllegalStateException when the plugin is null. Otherwise a
            // cancel call carrying only the id is sent through the plugin's own onMethodCall, so
            // the reply goes to a LegacyCancelResult and not to a Flutter caller.
            checkNotNull(plugin).onMethodCall(MethodCall("cancel", mapOf(Pair("id", id))), LegacyCancelResult())
            Unit
        }
        else -> error("Unknown kind $kind")
    }
}
