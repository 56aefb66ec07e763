/*
 * Decides whether a metric may be used on the running device from two inputs: the Android SDK
 * extension version for UPSIDE_DOWN_CAKE and a fixed set of metrics.
 */
package app.health.aggregate

import android.os.Build
import android.os.ext.SdkExtensions
import p2.a2_2
import p2.f1_2
import p2.f_2
import p2.n_2
import p2.y1_2
import y1.i_2

object MetricsSupport {
    /**
     * Built once when the object is first used. As a Set, it matches members by equals and keeps
     * any repeated entry only once.
     */
    val SUPPORTED_METRICS: Set<i_2> =
        arrayOf<i_2>(
            f_2.s,
            f_2.u,
            f_2.t,
            f_2.p,
            f_2.r,
            f_2.q,
            n_2.g,
            n_2.i_3,
            n_2.h,
            f1_2.I0,
            y1_2.h,
            y1_2.j,
            y1_2.i_3,
            a2_2.g,
            a2_2.i_3,
            a2_2.h,
        ).toSet()

    // Metrics in the set above are only available from SDK extension 10 on.
    fun isSupported(metric: i_2): Boolean {

        // The extension check runs first, so on version 10 or later every metric gives true. Below
        // that, only members of the set give false; for example, on version 9 f_2.s is false while
        // a metric outside the set is true.
        return when {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) >= 10 -> {
                return true
            }
            SUPPORTED_METRICS.contains(metric) -> {
                false
            }
            else -> {
                true
            }
        }
    }
}
