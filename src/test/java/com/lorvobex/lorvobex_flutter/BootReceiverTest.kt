/*
 * Checks through Robolectric that the boot receiver writes log lines only for the boot-completed
 * broadcast, counting the entries under its log tag.
 */
package com.lorvobex.lorvobex_flutter

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    @Test
    fun logsOnBootAndIgnoresOtherActions() {
        val context = RuntimeEnvironment.getApplication()
        // A broadcast aimed at this package but carrying another action must leave the tag's log
        // empty.
        context.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED).setPackage(context.packageName))
        // Broadcasts are delivered on the main looper, so it is idled before the logs are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, ShadowLog.getLogsForTag("BootReceiver").size)
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Boot completion is expected to add exactly two entries.
        assertEquals(2, ShadowLog.getLogsForTag("BootReceiver").size)
    }
}
