/*
 * Tests the app_update channel's downloadAndInstall and an older UpdateInstaller. Together they
 * cover link checks, a DownloadManager request, a version check on the downloaded archive, and the
 * unknown-sources permission flow. The download helper finds the request by the id kept in the
 * website_update preferences, sets its final status, gives the archive a version at its
 * destination path and idles the looper so the completion is handled. After a call ends, whatever
 * the outcome, no request should remain in DownloadManager, and the tests check this through
 * requestCount.
 */
package com.lorvobex.lorvobex_flutter

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import androidx.core.content.FileProvider
import app.alarm.UpdateInstaller
import io.flutter.embedding.engine.dart.DartReply
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private val activity = Dart.start()
    private val channel = "lorvobex/app_update"
    /**
     * A link on an allowed host: https, no port, no user info, ending in .apk.
     */
    private val url = "https://glikem.example/files/lorvobex-2.apk"
    private val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
    private val packages = shadowOf(activity.packageManager)

    init {
        // FileProvider keeps each authority's roots for the process; every test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Asks for the update ([ask]), lets its download end with [status] and puts an archive of [version] at its path. */
    private fun download(status: Int, version: Long = 2,
                         ask: () -> DartReply = { activity.flutterEngine.dartExecutor.invokeMethod(channel, "downloadAndInstall", mapOf("url" to url)) }): DartReply {
        val reply = ask()
        // The request is found through the id that the handler saved under "id" in website_update;
        // -1 comes back when none was saved.
        val request = downloads.getRequest(activity.getSharedPreferences("website_update", Context.MODE_PRIVATE).getLong("id", -1))
        shadowOf(request).status = status
        val archive = PackageInfo().apply { packageName = activity.packageName; longVersionCode = version }
        // The shadow package manager reports this package name and version for the file at the
        // download's destination, which is how the archive is checked.
        packages.setPackageArchiveInfo(shadowOf(request).destination.path, archive)
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }

    @Test
    fun downloadAndInstallOpensTheInstallerForANewerBuild() {
        packages.setCanRequestPackageInstalls(true)
        val reply = download(DownloadManager.STATUS_SUCCESSFUL)
        assertTrue(reply.isAnswered)
        assertNull(reply.errorCode)
        val installer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        // The installer gets a FileProvider content URI, not a file path, plus a read grant, so it
        // can open the archive.
        assertEquals("content://com.lorvobex.updates/updates/update.apk", installer.data.toString())
        assertTrue(installer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun installAsksForUnknownSourcesFirstAndRefusesAnOldBuildOrAFailedDownload() {
        val reply = download(DownloadManager.STATUS_SUCCESSFUL)
        // Without install permission, the reply stays open while the unknown-sources screen is
        // started for a result.
        assertFalse(reply.isAnswered)
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.action)
        packages.setCanRequestPackageInstalls(true)
        // Coming back with RESULT_OK after permission was granted finishes the pending call and
        // starts the installer.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertTrue(Dart.await(reply).isAnswered)
        assertNull(reply.errorCode)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        // An archive with version 0 is refused as an old build, and a failed download is refused
        // too; both answer UPDATE_FAILED.
        assertEquals("UPDATE_FAILED", download(DownloadManager.STATUS_SUCCESSFUL, version = 0).errorCode)
        assertEquals("UPDATE_FAILED", download(DownloadManager.STATUS_FAILED).errorCode)
        assertEquals(0, downloads.requestCount)
    }

    @Test
    fun aReturnWithoutTheInstallPermissionEndsTheCallOnce() {
        packages.setCanRequestPackageInstalls(false)
        val reply = download(DownloadManager.STATUS_SUCCESSFUL)
        val settings = shadowOf(activity).nextStartedActivityForResult
        // A cancelled return without the permission ends the call once with INSTALL_NOT_ALLOWED
        // and does not reopen the settings screen.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("INSTALL_NOT_ALLOWED", reply.errorCode)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(0, downloads.requestCount)
    }

    @Test
    fun theOlderInstallerEndsTheCallWithoutThePermissionAndWhenItsDownloadIsGone() {
        packages.setCanRequestPackageInstalls(false)
        val installer = UpdateInstaller(activity)
        // The older installer is called directly with its own reply on a different allowed host.
        val ask = { DartReply().also { installer.onMethodCall(MethodCall("downloadAndInstall", mapOf("url" to "https://updates.example/lorvobex-2.apk")), it) } }
        // Unlike the channel handler, the older installer answers INSTALL_NOT_ALLOWED at once
        // while it also opens the settings screen.
        assertEquals("INSTALL_NOT_ALLOWED", download(DownloadManager.STATUS_SUCCESSFUL, ask = ask).errorCode)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).nextStartedActivityForResult.intent.action)
        // Allowed in the settings, the same link installs the kept download.
        packages.setCanRequestPackageInstalls(true)
        val retry = ask()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(retry.isAnswered && retry.errorCode == null)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // The user cleared the downloads.
        installer.downloadManager.remove(activity.getSharedPreferences("website_update", Context.MODE_PRIVATE).getLong("id", -1))
        val gone = ask()
        shadowOf(Looper.getMainLooper()).idle()
        // With its download removed, the same link ends in UPDATE_FAILED.
        assertEquals("UPDATE_FAILED", gone.errorCode)
    }

    @Test
    fun onlyHttpsApkLinksOnTheAllowedHostsPass() {
        // Refused in turn: no link, plain http, another host, a non-apk file, an explicit port,
        // and user info in the authority.
        val bad = listOf(null, "http://glikem.example/a.apk", "https://other.example/a.apk", "https://glikem.example/a.zip",
            "https://glikem.example:8443/a.apk", "https://user@glikem.example/a.apk")
        for (link in bad) {
            assertEquals(link, "INVALID_URL", Dart.call(activity, channel, "downloadAndInstall", mapOf("url" to link)).errorCode)
        }
        assertEquals(0, downloads.requestCount)
        // The channel answers only the methods these tests use; check is not implemented.
        assertTrue(Dart.call(activity, channel, "check").notImplemented)
    }

    @Test
    fun aSecondCallIsBusyAndCancelEndsTheRunningOne() {
        // Status 0 is neither successful nor failed, so the first call stays in progress.
        val first = download(0)
        assertEquals("BUSY", Dart.call(activity, channel, "downloadAndInstall", mapOf("url" to url)).errorCode)
        assertTrue(Dart.call(activity, channel, "cancel").isAnswered)
        // cancel answers at once and ends the running call with CANCELLED, and its request is
        // removed.
        assertEquals("CANCELLED", first.errorCode)
        assertEquals(0, downloads.requestCount)
    }
}
