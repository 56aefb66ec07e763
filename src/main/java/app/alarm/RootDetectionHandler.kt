/*
 * Answers "probe" with a map holding a compromised flag and the list of signal names found.
 * Signals come from test-keys in the build tags, fixed su and Magisk file paths, and a `which su`
 * exit code of 0. Each path list adds at most one signal, naming the first path that exists. Any
 * other method gets notImplemented.
 */
package app.alarm

import android.content.Context
import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

// Root probe: reports which root indicators were found on the device.
class RootDetectionHandler(val context: Context) : MethodChannel.MethodCallHandler {

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "probe" -> {
        val signals = mutableListOf<String>()
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) signals.add("build_test_keys")
        val suPaths = listOf(
          "/system/bin/su",
          "/system/xbin/su",
          "/sbin/su",
          "/system/app/Superuser.apk",
          "/system/app/SuperSU.apk",
          "/data/local/xbin/su",
          "/data/local/bin/su",
          "/data/local/su",
          "/su/bin/su",
        )
        for (path in suPaths) {
          if (File(path).exists()) {
            signals.add("su_path:$path")
            // Stops at the first match, so at most one su_path signal is added.
            break
          }
        }
        val magiskPaths = listOf("/sbin/.magisk", "/data/adb/magisk", "/data/adb/modules")
        for (path in magiskPaths) {
          if (File(path).exists()) {
            signals.add("magisk_path:$path")
            break
          }
        }
        try {
          // waitFor blocks the calling thread until the process exits; any exception, such as a
          // missing which binary, adds no signal.
          val process = Runtime.getRuntime().exec(arrayOf("which", "su"))
          if (process.waitFor() == 0) signals.add("which_su")
          process.destroy()
        } catch (_: Exception) {
        }
        result.success(
          mapOf(
            "compromised" to signals.isNotEmpty(),
            "signals" to signals,
          ),
        )
      }
      else -> result.notImplemented()
    }
  }
}
