/*
 * Answers the Flutter method call probe with a map saying whether any root indicator was found,
 * together with the list of indicators. The checks are the build tags, known su and Magisk paths,
 * and a which su lookup.
 */
package app.reminder

import android.content.Context
import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class RootDetectionHandler(val context: Context) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "probe") {
            result.notImplemented()
            return
        }
        val signals = mutableListOf<String>()
        if (Build.TAGS?.contains("test-keys") == true) signals.add("build_test_keys")
        // Only the first su path that exists is reported, as su_path: followed by that path.
        listOf(
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/app/Superuser.apk",
            "/system/app/SuperSU.apk",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/su/bin/su"
        ).firstOrNull { File(it).exists() }?.let { signals.add("su_path:$it") }
        listOf("/sbin/.magisk", "/data/adb/magisk", "/data/adb/modules").firstOrNull { File(it).exists() }
            ?.let { signals.add("magisk_path:$it") }
        try {
            // An exit code of 0 from which means su was found on the search path. waitFor blocks
            // this call until the process ends; destroy then closes its streams.
            Runtime.getRuntime().exec(arrayOf("which", "su")).run {
                if (waitFor() == 0) signals.add("which_su")
                destroy()
            }
        } catch (e: Exception) {
            // A failed probe counts as no signal.
        }

        // compromised is true when at least one signal was recorded; an empty list gives false.
        result.success(mapOf("compromised" to signals.isNotEmpty(), "signals" to signals))
    }
}
