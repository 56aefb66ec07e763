/*
 * Starts a headless Flutter engine from a background worker, runs one Dart entrypoint in it, and
 * turns the single status name that Dart sends back on a method channel into a WorkManager result.
 * A deferred value links the channel callback to the suspending caller: the handler completes it
 * and the function waits on it. A second channel gives the Dart side the legacy permission handler
 * while it runs.
 */
package app.alarm

import androidx.work.ListenableWorker
import app.reminder.LegacyPermissionChannelHandler
import com.lorvobex.lorvobex_flutter.EmiasSyncWorker
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Runs the Dart `emiasDirectSyncMain` entrypoint in a headless engine and maps the
 * status it reports to a work result. The engine and channels are always released.
 */
suspend fun runEmiasDirectSync(worker: EmiasSyncWorker): ListenableWorker.Result {
  val completion = CompletableDeferred<String>()
  var engine: FlutterEngine? = null
  var backgroundChannel: MethodChannel? = null
  var legacyChannel: MethodChannel? = null
  try {
    val loader = FlutterInjector.instance().flutterLoader()
    // The loader must be initialized before an engine is created or the bundle path is looked up;
    // startInitialization is skipped when that already happened.
    if (!loader.initialized()) {
      loader.startInitialization(worker.applicationContext)
    }
    loader.ensureInitializationComplete(worker.applicationContext, null)
    val flutterEngine = FlutterEngine(worker.applicationContext, null, false)
    engine = flutterEngine
    GeneratedPluginRegistrant.registerWith(flutterEngine)
    val channel = MethodChannel(
        flutterEngine.dartExecutor.binaryMessenger,
        "com.lorvobex/emias_direct_background"
    )
    channel.setMethodCallHandler { call, result ->
      completion.complete(call.method)
      result.success(null)
    }
    backgroundChannel = channel
    val importChannel = MethodChannel(
        flutterEngine.dartExecutor.binaryMessenger,
        "com.lorvobex/emias_legacy_import"
    )
    importChannel.setMethodCallHandler(LegacyPermissionChannelHandler(worker.applicationContext, null))
    legacyChannel = importChannel
    flutterEngine.dartExecutor.executeDartEntrypoint(
        DartExecutor.DartEntrypoint(loader.findAppBundlePath(), "emiasDirectSyncMain")
    )
    // Waits with no timeout; if the worker is cancelled, the await throws and the finally block
    // still cleans up.
    val status = completion.await()
    // "done" and "needsLogin" both give success, so no retry is scheduled when only the user can
    // act; any other name gives retry.
    return if (status == "done" || status == "needsLogin") {
      ListenableWorker.Result.success()
    } else {
      ListenableWorker.Result.retry()
    }
  } finally {
    // NonCancellable lets cleanup finish even after cancellation, and the main dispatcher keeps
    // handler removal and engine destruction on the main thread.
    withContext(NonCancellable + Dispatchers.Main.immediate) {
      completion.cancel()
      backgroundChannel?.setMethodCallHandler(null)
      legacyChannel?.setMethodCallHandler(null)
      engine?.destroy()
    }
  }
}
