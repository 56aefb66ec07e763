/*
 * Answers two Dart calls about another app's Health Connect glucose permission. The read call
 * returns true or false on API 34 and above, and null when the state cannot be determined (older
 * API or a runtime error). The settings call tries that app's permission screen and then the
 * general Health Connect settings. It returns whether either screen was started.
 */
package app.alarm

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.health.connect.client.HealthConnectClient
import com.lorvobex.lorvobex_flutter.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class HealthPermissionHandler(
  val context: Context,
  activity: MainActivity?,
) : MethodChannel.MethodCallHandler {
  /**
   * Null when no MainActivity is supplied, and then the settings call always returns false.
   */
  val activity: Activity? = activity

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "readLegacyGlucoseImportPermission" -> result.success(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          try {
            // Throws NameNotFoundException when the package is absent, which yields false, the
            // same answer as a denied permission.
            context.packageManager.getApplicationInfo(
              "com.programmisty.emiasapp",
              PackageManager.ApplicationInfoFlags.of(0),
            )
            context.packageManager.checkPermission(
              "android.permission.health.READ_BLOOD_GLUCOSE",
              "com.programmisty.emiasapp",
            ) == PackageManager.PERMISSION_GRANTED
          } catch (_: PackageManager.NameNotFoundException) {
            false
          } catch (_: RuntimeException) {
            // Null separates "could not check" from a definite false.
            null
          }
        } else {
          null
        },
      )

      "openLegacyPermissionSettings" -> {
        val hostActivity = activity
        var opened = false
        // A finishing or destroyed activity starts nothing, so opened stays false.
        if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The per-app permission screen is tried only on API 34 and above; older versions go
            // straight to the fallback.
            val intent = Intent("android.health.connect.action.MANAGE_HEALTH_PERMISSIONS")
              .putExtra(Intent.EXTRA_PACKAGE_NAME, "com.programmisty.emiasapp")
            try {
              hostActivity.startActivity(intent)
              opened = true
            } catch (_: ActivityNotFoundException) {
            } catch (_: SecurityException) {
            }
          }
          // Fall back to the general Health Connect settings screen.
          if (!opened) {
            val intent = Intent(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS)
            try {
              hostActivity.startActivity(intent)
              opened = true
            } catch (_: ActivityNotFoundException) {
            } catch (_: SecurityException) {
            }
          }
        }
        result.success(opened)
      }
      else -> result.notImplemented()
    }
  }

}
