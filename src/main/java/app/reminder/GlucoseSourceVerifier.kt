/*
 * Decides whether a glucose broadcast comes from a recognised source app by matching package names
 * against a fixed table of sources and their display labels. The sender package comes from the
 * broadcast's OS-reported origin and is compared with the package the payload claims. A separate
 * helper reports whether a given package is installed.
 */
package app.reminder

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.lorvobex.lorvobex_flutter.XdripBroadcastReceiver

/**
 * Verifies that an incoming glucose broadcast comes from an approved
 * glucose-source app, and which one.
 */
object GlucoseSourceVerifier {
    /**
     * A linked map keeps entries in insertion order, so any iteration over the sources follows
     * this listing.
     */
    val knownSourceLabels = linkedMapOf(
        "com.eveningoutpost.dexdrip" to "xDrip+",
        "tk.glucodata" to "Juggluco",
        "de.michelinside.glucodatahandler" to "GlucoDataHandler",
        "com.outshineiot.diabox" to "Diabox",
    )

    /** broadcast action -> packages allowed to emit it. */
    val allowedSenders: Map<String, List<String>> = mapOf(
        "com.eveningoutpost.dexdrip.BgEstimate" to listOf(
            "com.eveningoutpost.dexdrip",
            "tk.glucodata",
            "de.michelinside.glucodatahandler",
            "com.outshineiot.diabox",
        ),
        "glucodata.Minute" to listOf(
            "tk.glucodata",
            "de.michelinside.glucodatahandler",
        ),
    )

    /**
     * API 33 and later need the PackageInfoFlags overload, while older releases use the int-flags
     * form. Flags of 0 ask only whether the package exists.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(0),
            )
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(packageName, 0)
        }
        // Reached only when the lookup did not throw, so an installed package returns true.
        true
    } catch (_: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Accepts only when the reported package matches the sender and the sender
     * is a known glucose source.
     */
    fun isTrustedSender(reportedPackage: String?, sender: String): Boolean {
        // All three checks must pass: with reported and sender both "tk.glucodata" the result is
        // true, while a null report, a different sender, or an unlisted package such as
        // "com.example" gives false.
        return reportedPackage != null && sender == reportedPackage && sender in knownSourceLabels
    }

    /** Sender attribution via OS-verified sentFromPackage (API 34+). */
    fun sentFromPackageOf(receiver: XdripBroadcastReceiver): String? {
        // sentFromPackage exists only on API 34 and later, so older devices always get null and
        // cannot be attributed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return null
        return try {
            receiver.getSentFromPackage()
        } catch (_: Throwable) {
            null
        }
    }
}
