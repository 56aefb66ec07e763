/*
 * Exercises the smaller main-engine channels under Robolectric: bringing the activity to the
 * front, reading the recorded installer, pushing a wear reminder and reaching the wall-clock
 * rescheduler. Each channel is checked with its supported method, and most also with a refused
 * argument or an unknown method, which must answer not-implemented.
 */
package com.lorvobex.lorvobex_flutter

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainEngineUtilitiesTest {
    private val activity = Dart.start()

    @Test
    fun bringToForegroundReordersTheRunningActivity() {
        assertEquals(true, Dart.call(activity, "lorvobex/bring_to_foreground", "bringToForeground").value)
        // A true reply is not enough: the started intent must target MainActivity with exactly
        // SINGLE_TOP plus REORDER_TO_FRONT, so no other launch flag may be added.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.flags)
        assertTrue(Dart.call(activity, "lorvobex/bring_to_foreground", "minimize").notImplemented)
    }

    @Test
    fun installerPackageIsTheOneAndroidRecorded() {
        // With no install source recorded, the value must be null rather than an empty string;
        // once a package is recorded, its name is returned as is.
        shadowOf(activity.packageManager).setInstallSourceInfo(activity.packageName, null, null)
        assertNull(Dart.call(activity, "lorvobex/installer_package", "getInstallerPackageName").value)
        shadowOf(activity.packageManager).setInstallSourceInfo(activity.packageName, "ru.vk.store", "ru.vk.store")
        assertEquals("ru.vk.store", Dart.call(activity, "lorvobex/installer_package", "getInstallerPackageName").value)
        assertTrue(Dart.call(activity, "lorvobex/installer_package", "getInstaller").notImplemented)
    }

    @Test
    fun pushReminderAtPutsTheDataItemForAPositiveTimeOnly() {
        assertEquals(true, Dart.call(activity, "lorvobex/wear_reminder", "pushReminderAt", 1_800_000_000_000L).value)
        // Null, zero, a negative number and a string are each refused with INVALID_ARGS, so only a
        // positive millisecond time like the one above is accepted.
        for (bad in listOf(null, 0, -5, "tomorrow")) {
            assertEquals("INVALID_ARGS", Dart.call(activity, "lorvobex/wear_reminder", "pushReminderAt", bad).errorCode)
        }
    }

    @Test
    fun wallClockChannelOfTheMainEngineReachesTheRescheduler() {
        assertEquals(true, Dart.call(activity, "com.lorvobex.lorvobex_flutter/wall_clock_timezone", "cancelNativeAlarms").value)
        // On a freshly started activity, cancelling answers true while rescheduling from the
        // snapshot answers false.
        assertEquals(false, Dart.call(activity, "com.lorvobex.lorvobex_flutter/wall_clock_timezone", "rescheduleFromSnapshot").value)
    }
}
