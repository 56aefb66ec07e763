/*
 * Covers the two channels tied to Health Connect: writing a glucose reading, and the helpers for a
 * legacy app's glucose read permission and its settings screen. Robolectric has no Health Connect
 * provider installed, so writes take the unavailable path. The package manager shadow is used to
 * install the legacy package or to make settings actions resolvable.
 */
package com.lorvobex.lorvobex_flutter

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import androidx.health.connect.client.HealthConnectClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HealthConnectTest {
    private val activity = Dart.start()
    private val reading = mapOf("glucoseMgDl" to 110.5, "timeMillis" to 1_700_000_000_000L, "clientRecordId" to "emias-1")

    private fun write(arguments: Map<String, Any?>) = Dart.call(activity, "com.lorvobex/health_connect", "writeBloodGlucoseForEmias", arguments)

    private fun legacy(method: String) = Dart.call(activity, "com.lorvobex/emias_legacy_import", method)

    @Test
    fun writeAnswersFalseWhileHealthConnectIsUnavailable() {
        // Status 1 in the expected log line is the SDK_UNAVAILABLE value that this assertion pins.
        assertEquals(HealthConnectClient.SDK_UNAVAILABLE, HealthConnectClient.getSdkStatus(activity, "com.google.android.apps.healthdata"))
        assertEquals("success false", write(reading + mapOf("relationToMeal" to 3, "mealType" to 2)).toString())
        assertTrue(ShadowLog.getLogsForTag("HealthConnectEmias").any { it.msg == "Health Connect unavailable, status=1" })
    }

    @Test
    fun writeRefusesBadArgumentsAndOtherMethods() {
        // Each map breaks one rule: a missing glucose value, a zero value, a negative time or a
        // blank record id.
        for (bad in listOf(reading - "glucoseMgDl", reading + ("glucoseMgDl" to 0), reading + ("timeMillis" to -5L), reading + ("clientRecordId" to " "))) {
            assertEquals("INVALID_ARGS", write(bad).errorCode)
        }
        assertTrue(Dart.call(activity, "com.lorvobex/health_connect", "readBloodGlucose").notImplemented)
    }

    @Test
    fun readsTheLegacyAppsGlucosePermission() {
        installLegacyApp(PackageInfo.REQUESTED_PERMISSION_GRANTED)
        assertEquals(true, legacy("readLegacyGlucoseImportPermission").value)
    }

    @Test
    fun legacyPermissionIsFalseWhenAbsentOrNotGranted() {
        assertEquals(false, legacy("readLegacyGlucoseImportPermission").value)
        // With a flags value of 0, the requested permission counts as not granted.
        installLegacyApp(0)
        assertEquals(false, legacy("readLegacyGlucoseImportPermission").value)
        assertTrue(legacy("importNow").notImplemented)
    }

    @Test
    fun opensTheLegacyAppsPermissionScreenElseGeneralSettingsElseNothing() {
        // With activity checks on, starting an intent that nothing resolves throws, so each answer
        // depends on which actions resolve.
        shadowOf(activity.application).checkActivities(true)
        assertEquals(false, legacy("openLegacyPermissionSettings").value)
        resolve(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS)
        assertEquals(true, legacy("openLegacyPermissionSettings").value)
        assertEquals(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // Once both actions resolve, the permission screen for the legacy package is chosen over
        // the general settings.
        resolve("android.health.connect.action.MANAGE_HEALTH_PERMISSIONS")
        assertEquals(true, legacy("openLegacyPermissionSettings").value)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("android.health.connect.action.MANAGE_HEALTH_PERMISSIONS", started.action)
        assertEquals("com.programmisty.emiasapp", started.getStringExtra(Intent.EXTRA_PACKAGE_NAME))
        // A finished activity starts nothing and answers false, even though both actions still
        // resolve.
        activity.finish()
        assertEquals(false, legacy("openLegacyPermissionSettings").value)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * Requested permissions and their flags are parallel arrays, so index 0 of the flags belongs
     * to the glucose read permission.
     */
    private fun installLegacyApp(flags: Int) = shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.programmisty.emiasapp"
        requestedPermissions = arrayOf("android.permission.health.READ_BLOOD_GLUCOSE")
        requestedPermissionsFlags = intArrayOf(flags)
    })

    private fun resolve(action: String) {
        // Each action gets its own component name, so two resolved actions do not share one
        // activity.
        val component = android.content.ComponentName("com.android.healthconnect", "Settings$action")
        shadowOf(activity.packageManager).addActivityIfNotPresent(component)
        // Implicit starts add the default category, so the filter needs it in order to match.
        shadowOf(activity.packageManager).addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }
}
