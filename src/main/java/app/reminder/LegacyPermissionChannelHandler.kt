/*
 * Answers two Flutter method-channel calls about another app's Health Connect glucose-read
 * permission. One call reports whether that package holds READ_BLOOD_GLUCOSE. The other opens the
 * Health Connect permission screen for that package, falling back to general Health Connect
 * settings. Unknown methods get notImplemented.
 */
package app.reminder

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.lorvobex.lorvobex_flutter.MainActivity
import healthconnect.HealthConnectActions
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LegacyPermissionChannelHandler(
    val context: Context,
    activity: MainActivity?,
) : MethodChannel.MethodCallHandler {

    /**
     * Kept as an Activity, since launching settings needs only a live Activity.
     */
    val activity: Activity? = activity

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        when (call.method) {
            "readLegacyGlucoseImportPermission" -> result.success(
                isLegacyGlucoseImportPermissionGranted(context),
            )
            "openLegacyPermissionSettings" -> result.success(
                openLegacyPermissionSettings(),
            )
            else -> result.notImplemented()
        }
    }

    // null, если статус разрешения определить нельзя.
    private fun isLegacyGlucoseImportPermissionGranted(context: Context): Boolean? {
        // Below API 34 the status is reported as unknown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return null
        }
        return try {
            // This lookup throws NameNotFoundException when the package isn't installed, so an
            // absent app reads as not granted; any other runtime failure reads as unknown.
            context.packageManager.getApplicationInfo(
                LEGACY_IMPORT_PACKAGE_NAME,
                PackageManager.ApplicationInfoFlags.of(0L),
            )
            context.packageManager.checkPermission(
                "android.permission.health.READ_BLOOD_GLUCOSE",
                LEGACY_IMPORT_PACKAGE_NAME,
            ) == PackageManager.PERMISSION_GRANTED
        } catch (e: PackageManager.NameNotFoundException) {
            false
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * Returns false without a live activity, i.e. when it is null, finishing or destroyed. Below
     * API 34, or when the manage screen can't be started, the general settings screen is tried
     * instead.
     */
    private fun openLegacyPermissionSettings(): Boolean {
        val safeActivity = activity
            ?.takeIf { !it.isFinishing && !it.isDestroyed }
            ?: return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return openFallbackSettings(safeActivity)
        }

        val manageIntent = Intent(
            "android.health.connect.action.MANAGE_HEALTH_PERMISSIONS",
        ).putExtra(Intent.EXTRA_PACKAGE_NAME, LEGACY_IMPORT_PACKAGE_NAME)
        return try {
            safeActivity.startActivity(manageIntent)
            true
        } catch (e: ActivityNotFoundException) {
            openFallbackSettings(safeActivity)
        } catch (e: SecurityException) {
            openFallbackSettings(safeActivity)
        }
    }

    /**
     * False when no activity handles the settings action or launching it is refused.
     */
    private fun openFallbackSettings(activity: Activity): Boolean {
        return try {
            activity.startActivity(
                Intent(HealthConnectActions.ACTION_SETTINGS),
            )
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }

    companion object {
        private const val LEGACY_IMPORT_PACKAGE_NAME = "com.programmisty.emiasapp"
    }
}
