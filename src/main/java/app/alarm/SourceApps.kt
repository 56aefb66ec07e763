/*
 * Holds static tables of glucose-source packages and helpers used when a broadcast arrives. One
 * table maps package names to display labels; the other lists which packages may send each
 * broadcast action. The helpers check whether a package is installed and, where the platform
 * allows, identify the package that sent the broadcast currently being handled.
 */
package app.alarm

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.lorvobex.lorvobex_flutter.XdripBroadcastReceiver

/** Known glucose-source apps. */
object SourceApps {
    /** Package name → display label. */
    val knownSources =
        linkedMapOf(
            "com.eveningoutpost.dexdrip" to "xDrip+",
            "tk.glucodata" to "Juggluco",
            "de.michelinside.glucodatahandler" to "GlucoDataHandler",
            "com.outshineiot.diabox" to "Diabox",
        )

    /** Broadcast action → packages known to send it. */
    val allowedSenders =
        mapOf(
            "com.eveningoutpost.dexdrip.BgEstimate" to
                listOf(
                    "com.eveningoutpost.dexdrip",
                    "tk.glucodata",
                    "de.michelinside.glucodatahandler",
                    "com.outshineiot.diabox",
                ),
            "glucodata.Minute" to listOf("tk.glucodata", "de.michelinside.glucodatahandler"),
        )

    /** Whether a package is installed. */
    fun isPackageInstalled(context: Context, packageName: String): Boolean =
        try {
            // From API 33 the flags-object overload is used; older releases fall back to the
            // int-flag version.
            if (Build.VERSION.SDK_INT >= 33) {
                context.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0),
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(packageName, 0)
            }
            // This is reached only when the lookup did not throw, so any returned package info
            // means installed.
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /**
     * Package that sent the broadcast being handled. Null below API 34 or when it cannot be
     * determined.
     */
    fun getSenderPackage(receiver: XdripBroadcastReceiver): String? =
        if (Build.VERSION.SDK_INT >= 34) {
            // The sender package is read from the receiver while it handles a broadcast. Any
            // throwable is turned into null, so callers only need to handle the unknown case.
            try {
                receiver.sentFromPackage
            } catch (e: Throwable) {
                null
            }
        } else {
            null
        }
}
