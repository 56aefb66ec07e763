/*
 * Runs a background sync in a headless Flutter engine and turns the outcome Dart reports into a
 * WorkManager result. It starts the Flutter loader, builds an engine with plugins, wires the sync
 * and legacy import channels, and runs the emiasDirectSyncMain entrypoint. It then waits until
 * Dart calls complete. The finally block always tears the engine down on the main thread.
 */
package app.reminder

import androidx.work.ListenableWorker
import com.lorvobex.lorvobex_flutter.EmiasSyncWorker
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

suspend fun EmiasSyncCoroutine(worker: EmiasSyncWorker): ListenableWorker.Result {
    val callback = CompletableDeferred<Any?>()
    // The Refs let the teardown in finally see whatever was created before a failure.
    val engine = Ref.ObjectRef<FlutterEngine?>()
    val syncChannel = Ref.ObjectRef<MethodChannel?>()
    val legacyChannel = Ref.ObjectRef<MethodChannel?>()
    try {
        val loader = FlutterInjector.instance().flutterLoader()
        // Initialization is started only once per process, then blocked on until it finishes.
        if (!loader.initialized()) loader.startInitialization(worker.applicationContext)
        loader.ensureInitializationComplete(worker.applicationContext, null)
        val newEngine = FlutterEngine(worker.applicationContext, null, false)
        engine.element = newEngine
        GeneratedPluginRegistrant.registerWith(newEngine)
        syncChannel.element = MethodChannel(newEngine.dartExecutor.binaryMessenger, "com.lorvobex/emias_direct_background").also {
            it.setMethodCallHandler(CompletionCallHandler(callback, 0))
        }
        legacyChannel.element = MethodChannel(newEngine.dartExecutor.binaryMessenger, "com.lorvobex/emias_legacy_import").also {
            it.setMethodCallHandler(LegacyPermissionChannelHandler(worker.applicationContext, null))
        }
        newEngine.dartExecutor.executeDartEntrypoint(
            DartExecutor.DartEntrypoint(loader.findAppBundlePath(), "emiasDirectSyncMain"),
        )
        // A done or needsLogin outcome ends the work; any other string, including the default
        // retry, schedules a retry.
        return when (callback.await()) {
            "done", "needsLogin" -> ListenableWorker.Result.success()
            else -> ListenableWorker.Result.retry()
        }
    } finally {
        // NonCancellable makes sure teardown still runs after cancellation, and the main
        // dispatcher keeps the engine calls on the main thread.
        withContext(NonCancellable + Dispatchers.Main.immediate) {
            EngineTeardownCoroutine(
                callback,
                syncChannel,
                legacyChannel,
                engine,
            )
        }
    }
}
