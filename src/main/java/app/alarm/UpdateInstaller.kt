/*
 * Downloads an app update APK from an allowed HTTPS address with the system DownloadManager and
 * hands it to the package installer, answering one Flutter call per attempt. onMethodCall checks
 * the URL, stores the pending result, and either resumes a download remembered in preferences or
 * enqueues a new one; a runnable on the main looper then polls it every half second. On success
 * beginInstall checks the archive's package and version and opens the installer or the
 * unknown-sources setting; on failure or cancel reportFailure removes the download, clears
 * preferences and fails the result. pendingResult lets only one attempt run at a time.
 */
package app.alarm

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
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

class UpdateInstaller(private val activity: MainActivity) : MethodChannel.MethodCallHandler {
  @JvmField val downloadManager =
      activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
  private val prefs = activity.getSharedPreferences("website_update", Context.MODE_PRIVATE)
  @JvmField val handler = Handler(Looper.getMainLooper())
  /**
   * Result of the active attempt; non-null means busy, and each path that ends an attempt answers
   * it and sets it back to null.
   */
  @JvmField var pendingResult: MethodChannel.Result? = null
  @JvmField var awaitingPermission = false
  /**
   * -1 means no known download; reloaded from preferences at the start of each attempt.
   */
  @JvmField var downloadId = -1L

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    if (call.method == "cancel") {
      // The stored result, if any, gets a CANCELLED error, while the cancel call itself succeeds.
      reportFailure("Загрузка отменена.", "CANCELLED")
      result.success(null)
      return
    }
    if (call.method != "downloadAndInstall") {
      result.notImplemented()
      return
    }
    if (pendingResult != null) {
      result.error("BUSY", "Обновление уже скачивается.", null)
      return
    }
    val url = call.argument<String>("url") ?: ""
    val uri = Uri.parse(url)
    // Accepts only https on the two listed hosts, a path ending in .apk, no user info and the
    // default or 443 port; e.g. an http link or port 8443 is rejected, and a missing url has no
    // scheme.
    if (uri.scheme != "https" || uri.host !in listOf("updates.example", "www.updates.example") ||
        uri.path?.endsWith(".apk") != true ||
        uri.userInfo != null || uri.port !in listOf(-1, 443)) {
      result.error("INVALID_URL", "Некорректная ссылка обновления.", null)
      return
    }
    pendingResult = result
    try {
      val storedUrl = prefs.getString("url", null)
      downloadId = prefs.getLong("id", -1L)
      // A saved download for the same URL is polled again instead of fetched anew, so a retry
      // after granting install permission reaches the file already downloaded.
      if (storedUrl == uri.toString() && downloadId >= 0L) {
        handler.post(progressPoller)
        return
      }
      // A saved download for another URL is removed first, keeping at most one update download.
      if (downloadId >= 0L) downloadManager.remove(downloadId)
      val updateDir = File(
          activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
          "updates"
      )
      updateDir.mkdirs()
      val oldFile = updateFile()
      // The old APK must go because the new download writes to the same fixed path.
      if (oldFile.exists() && !oldFile.delete()) {
        throw IllegalStateException("Cannot remove previous update")
      }
      val request = DownloadManager.Request(uri)
          .setTitle("Обновление LorvoBex")
          .setMimeType("application/vnd.android.package-archive")
          .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
          .setDestinationUri(Uri.fromFile(updateFile()))
      downloadId = downloadManager.enqueue(request)
      // Id and URL are saved so a later call for the same URL finds this download.
      prefs.edit().putLong("id", downloadId).putString("url", uri.toString()).apply()
      handler.post(progressPoller)
    } catch (exception: Exception) {
      reportFailure("Не удалось начать загрузку обновления.", "UPDATE_FAILED")
    }
  }

  fun beginInstall() {
    val file = updateFile()
    // Returns null for an unreadable archive, which fails the check below.
    val archiveInfo = activity.packageManager.getPackageArchiveInfo(file.absolutePath, 0)
    val currentInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
    fun PackageInfo.versionLong(): Long =
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
          longVersionCode
        } else {
          @Suppress("DEPRECATION") versionCode.toLong()
        }
    val archiveVersion = archiveInfo?.versionLong()
    // The archive must have this app's package name and a strictly higher version; e.g. version 41
    // over installed 41 is refused.
    if (archiveInfo?.packageName != activity.packageName || archiveVersion == null ||
        archiveVersion <= currentInfo.versionLong()) {
      reportFailure("Файл обновления повреждён или версия уже установлена.", "UPDATE_FAILED")
      return
    }
    // Opens the unknown-sources setting and ends the call; the download stays, so the next call
    // with the same URL installs it once the permission is given.
    if (!activity.packageManager.canRequestPackageInstalls()) {
      awaitingPermission = true
      activity.startActivityForResult(
          Intent(
              Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
              Uri.parse("package:" + activity.packageName)
          ),
          9031
      )
      // Ends the attempt with an error but without reportFailure, so the saved id and file stay.
      pendingResult?.error("INSTALL_NOT_ALLOWED", "Установка обновлений не разрешена. Разрешите её в настройках и попробуйте ещё раз.", null)
      pendingResult = null
      return
    }
    // Shares the file through a FileProvider with the authority package name plus ".updates", and
    // grants the installer read access to that URI.
    val contentUri = FileProvider.getUriForFile(
        activity,
        "${activity.packageName}.updates",
        file
    )
    activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
      setDataAndType(contentUri, "application/vnd.android.package-archive")
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    })
    // Success means the installer was opened, not that installation finished.
    pendingResult?.success(null)
    pendingResult = null
  }

  /**
   * Ends the attempt: stops polling, removes the download and its file, and clears all saved state
   * so the next call starts fresh.
   */
  fun reportFailure(message: String, code: String) {
    awaitingPermission = false
    handler.removeCallbacks(progressPoller)
    if (downloadId >= 0L) downloadManager.remove(downloadId)
    prefs.edit().clear().apply()
    pendingResult?.error(code, message, null)
    pendingResult = null
  }

  private fun updateFile() = File(
      File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates"),
      "update.apk"
  )

  private val progressPoller = object : Runnable {
    override fun run() {
      // Polling stops by itself once the attempt has ended or no download is known.
      if (pendingResult == null || downloadId < 0L) return
      val query = DownloadManager.Query().setFilterById(downloadId)
      downloadManager.query(query)?.use { cursor ->
        if (!cursor.moveToFirst()) {
          reportFailure("Загрузка не найдена. Попробуйте обновиться ещё раз.", "UPDATE_FAILED")
          return
        }
        val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
        // Pending, running and paused states fall through to the next poll.
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
          beginInstall()
          return
        }
        if (status == DownloadManager.STATUS_FAILED) {
          reportFailure("Не удалось скачать обновление.", "DOWNLOAD_FAILED")
          return
        }
      } ?: return
      // Reposts itself every 500 ms until success, failure or cancel.
      handler.postDelayed(this, 500L)
    }
  }
}
