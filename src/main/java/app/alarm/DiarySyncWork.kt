/*
 * Boots a headless Flutter engine, starts a named Dart entrypoint in it, and suspends until Dart
 * completes a CompletableDeferred through a method channel or the time limit passes. The boolean
 * it receives decides whether WorkManager gets success or failure. The engine and its channel
 * handler exist for one call only and are torn down in finally, whatever the outcome.
 */
package app.alarm

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import com.lorvobex.lorvobex_flutter.LibreLinkUpDiaryWorker
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs the LibreLinkUp diary sync in a headless Flutter engine and waits up to 55 seconds for
 * it to report back. Once the schedule has expired, the unique work is cancelled instead.
 */
class DiarySyncWork(private val worker: LibreLinkUpDiaryWorker) {
  suspend fun run(): Result {
    var engine: FlutterEngine? = null
    var channel: MethodChannel? = null
    val prefs =
      worker.applicationContext.getSharedPreferences(
        "librelinkup_diary_schedule",
        Context.MODE_PRIVATE,
      )
    // A missing key reads as 0, so work that never stored an expiry cancels itself too.
    if (prefs.getLong("until", 0L) <=
      System.currentTimeMillis()
    ) {
      WorkManager.getInstance(worker.applicationContext)
        .cancelUniqueWork("librelinkup_diary_sync")
      return Result.success()
    }
    return try {
      val loader = FlutterInjector.instance().flutterLoader()
      if (!loader.initialized()) {
        loader.startInitialization(worker.applicationContext)
      }
      loader.ensureInitializationComplete(worker.applicationContext, null)

      // Automatic plugin registration is switched off here, so the next line registers plugins
      // explicitly.
      val newEngine = FlutterEngine(worker.applicationContext, null, false)
      engine = newEngine
      GeneratedPluginRegistrant.registerWith(newEngine)
      val completion = CompletableDeferred<Boolean>()
      val newChannel =
        MethodChannel(
          newEngine.dartExecutor.binaryMessenger,
          "lorvobex.flutter/glucose_cloud_sync",
        )
      channel = newChannel
      newChannel.setMethodCallHandler(CompletionChannelHandler(completion, 1))
      newEngine.dartExecutor.executeDartEntrypoint(
        DartExecutor.DartEntrypoint(
          loader.findAppBundlePath(),
          "libreLinkUpDiarySyncMain",
        )
      )

      // A timeout yields null, which maps to false and so to failure.
      val ok = withTimeoutOrNull(55_000L) { completion.await() } ?: false
      if (ok) Result.success() else Result.failure()
    } catch (error: CancellationException) {
      throw error
    } catch (e: Exception) {
      Result.failure()
    } finally {
      // Both variables stay null if setup threw before they were assigned, hence the safe calls.
      channel?.setMethodCallHandler(null)
      engine?.destroy()
    }
  }
}
