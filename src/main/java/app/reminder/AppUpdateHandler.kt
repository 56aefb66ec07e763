/*
 * Downloads an update APK from an allowed HTTPS host and hands it to the system installer,
 * answering a single Flutter method call once the flow ends. onMethodCall checks the URL, reuses
 * or queues a DownloadManager job, keeps its id and URL in shared preferences, then posts the
 * progress poller on the main looper. installDownloadedUpdate checks that the archive is a newer
 * build of this package, asks for the unknown-sources permission if it is missing, and opens the
 * installer. fail and the success path both clear pendingResult, and only one call may be open at
 * a time.
 */
package app.reminder

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.content.FileProvider
import com.lorvobex.lorvobex_flutter.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

internal class AppUpdateHandler(val activity: MainActivity) : MethodChannel.MethodCallHandler {
    @JvmField val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    val prefs = activity.getSharedPreferences("website_update", Context.MODE_PRIVATE)
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    val progressPoller: Runnable = DownloadPoller(this)

    /**
     * Holds the open call's result until it is answered. A non-null value makes further
     * downloadAndInstall calls fail with BUSY.
     */
    @JvmField var pendingResult: MethodChannel.Result? = null
    @JvmField var downloadId = -1L
    @JvmField var downloadStarted = false
    @JvmField var awaitingInstallPermission = false
    val apkFile get() = File(File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates"), "update.apk")

    /**
     * Stops polling, removes any queued download and clears the saved id and URL, so the next
     * request always queues a fresh download. Then it reports the error to the waiting call, if
     * there is one.
     */
    fun fail(message: String, code: String) {
        awaitingInstallPermission = false
        mainHandler.removeCallbacks(progressPoller)
        if (downloadId >= 0) downloadManager.remove(downloadId)
        prefs.edit().clear().apply()
        pendingResult?.error(code, message, null)
        pendingResult = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Cancel answers its own call with success and sends CANCELLED to any download call still
        // waiting.
        if (call.method == "cancel") {
            fail("Загрузка отменена.", "CANCELLED")
            return result.success(null)
        }
        if (call.method != "downloadAndInstall") return result.notImplemented()
        if (pendingResult != null) return result.error("BUSY", "Обновление уже скачивается.", null)

        // A missing argument parses as an empty URI, which has no https scheme and so fails the
        // check below.
        val url = Uri.parse(call.argument<String>("url").orEmpty())
        // The URL must be HTTPS to one of two hosts on the default port with no user info, and its
        // path must end in .apk; for example, port 8443 is rejected.
        val validUrl = url.scheme == "https" && url.host in setOf("glikem.example", "www.glikem.example") &&
            url.path.orEmpty().endsWith(".apk") && url.userInfo == null && url.port in setOf(-1, 443)
        if (!validUrl) return result.error("INVALID_URL", "Некорректная ссылка обновления.", null)
        // The result is stored before the try block so that fail can answer it if queuing throws.
        pendingResult = result
        try {
            val storedUrl = prefs.getString("url", null)
            downloadId = prefs.getLong("id", -1)
            // A download already queued for the same URL is reused.
            if (storedUrl != url.toString() || downloadId < 0) {
                if (downloadId >= 0) downloadManager.remove(downloadId)
                File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates").mkdirs()
                // The previous APK is deleted first so the download writes to a free path; if it
                // cannot be deleted, the catch turns this into UPDATE_FAILED.
                if (apkFile.exists() && !apkFile.delete()) throw IllegalStateException("Cannot remove previous update")
                downloadId = downloadManager.enqueue(
                    DownloadManager.Request(url)
                        .setTitle("Обновление Glikem")
                        .setMimeType("application/vnd.android.package-archive")
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                        .setDestinationUri(Uri.fromFile(apkFile)),
                )
                // The saved id and URL let a repeat request for the same URL reuse this download.
                prefs.edit().putLong("id", downloadId).putString("url", url.toString()).apply()
            }
            downloadStarted = true
            mainHandler.post(progressPoller)
        } catch (e: Exception) {
            fail("Не удалось начать загрузку обновления.", "UPDATE_FAILED")
        }
    }

    internal companion object {
        @JvmStatic fun installDownloadedUpdate(handler: AppUpdateHandler) {
            handler.run {
                val archive = activity.packageManager.getPackageArchiveInfo(apkFile.absolutePath, 0)
                val installed = activity.packageManager.getPackageInfo(activity.packageName, 0)
                // On API 28 and above longVersionCode is read; on older releases versionCode is
                // used. A null archive gives a null version.
                val archiveVersion = archive?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.P }?.longVersionCode ?: archive?.versionCode?.toLong()
                val installedVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) installed.longVersionCode else installed.versionCode.toLong()
                // Only a newer build of this same app may be installed.
                if (archive?.packageName != activity.packageName || archiveVersion == null || archiveVersion <= installedVersion)
                    return fail("Файл обновления повреждён или версия уже установлена.", "UPDATE_FAILED")
                if (!activity.packageManager.canRequestPackageInstalls()) {
                    // The call stays pending here; awaitingInstallPermission marks that the flow
                    // is waiting for the settings screen to return.
                    awaitingInstallPermission = true
                    activity.startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:${activity.packageName}"),
                        ),
                        9031,
                    )
                    return
                }
                // The file is shared through the FileProvider authority named after the package,
                // and the intent grants the installer read access to it.
                val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.updates", apkFile)
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                )
                pendingResult?.success(null)
                pendingResult = null
            }
        }
    }
}
