/*
 * Runs one step of a headless Flutter session, chosen by the action code. The await-completion
 * step posts the start step to the service's handler and waits up to 90 seconds on the state's
 * ready latch. Unless the session finished ok, it falls back to a native snapshot reschedule, and
 * then it posts a release step. The start step builds an engine, wires three method channels to
 * their handlers and runs the Dart entry point. Every step shares one HeadlessState holding
 * cancellation, completion and ownership flags.
 */
package app.alarm

import android.util.Log
import app.dispatch.NotificationChannelHandler
import app.dispatch.ReminderHandler
import app.dispatch.WallClockTimezoneHandler
import com.lorvobex.lorvobex_flutter.TimezoneRescheduleService
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.util.concurrent.TimeUnit

class TimezoneRescheduleTask(
    private val state: HeadlessState,
    private val service: TimezoneRescheduleService,
    private val action: Int,
) : Runnable {
    /**
     * Takes the first two arguments in the other order and delegates unchanged.
     */
    constructor(
        service: TimezoneRescheduleService,
        state: HeadlessState,
        action: Int,
    ) : this(state, service, action)

    override fun run() {
        when (action) {
            ACTION_TIMEOUT -> {
                // A timeout after the session finished is ignored; otherwise timedOut is set
                // before onTimeout runs.
                if (!state.finished) {
                    state.timedOut = true
                    service.onTimeout(state)
                }
            }
            ACTION_AWAIT_COMPLETION -> {
                service.handler.post(TimezoneRescheduleTask(state, service, ACTION_START))
                try {
                    val completed = state.readyLatch.await(
                        90L,
                        TimeUnit.SECONDS,
                    )
                    // Success needs the latch to open within the limit and finishedOk to be true;
                    // an opened latch with finishedOk false still takes the snapshot path.
                    if (completed && state.finishedOk.get()) {
                        Log.i(TAG, "Headless finished ok=true")
                    } else {
                        Log.w(
                            TAG,
                            "Headless incomplete — restoring native snapshot",
                        )
                        WallClockNativeReschedule.rescheduleFromSnapshot(service.applicationContext)
                    }
                } finally {
                    // Posted in finally, so release follows even if the wait is interrupted or the
                    // snapshot reschedule throws.
                    service.handler.post(TimezoneRescheduleTask(service, state, ACTION_RELEASE))
                }
            }
            ACTION_START -> startHeadless()
            ACTION_RELEASE -> service.releaseSession(state)
            ACTION_TEARDOWN_ENGINE -> {
                state.closing = false
                state.lastEngine = null
                service.teardownEngine(state)
            }
            ACTION_TEARDOWN_CLOSED_DATABASE -> {
                state.closing = false
                // The engine is torn down only when Dart or native code owns the database; with
                // neither owner it is kept and an error is logged.
                if (!state.dartOwned && !state.nativeOwned) {
                    Log.e(TAG, "Owned database close not implemented; preserving engine")
                } else {
                    service.teardownEngine(state)
                }
            }
            else -> {
                state.closing = false
                if (!state.dartOwned && !state.nativeOwned) {
                    Log.w(TAG, "Owned database close awaiting Dart acknowledgment")
                } else {
                    service.teardownEngine(state)
                }
            }
        }
    }

    private fun startHeadless() {
        // A session cancelled before this step runs never creates an engine.
        if (state.cancelled) return
        try {
            val loader = FlutterInjector.instance().flutterLoader()
            if (!loader.initialized()) loader.startInitialization(service.applicationContext)
            loader.ensureInitializationComplete(service.applicationContext, null)
            val engine = FlutterEngine(service.applicationContext)
            state.engine = engine
            // Registration goes through reflection and a failure is only logged, so the engine
            // still starts.
            try {
                GeneratedPluginRegistrant::class.java
                    .getDeclaredMethod("registerWith", FlutterEngine::class.java)
                    .invoke(null, engine)
            } catch (error: Exception) {
                Log.w(TAG, "GeneratedPluginRegistrant: ${error.message}")
            }
            val appContext = service.applicationContext
            val notificationChannels = MethodChannel(
                engine.dartExecutor.binaryMessenger,
                "lorvobex/android_notification_channels",
            )
            notificationChannels.setMethodCallHandler(
                NotificationChannelHandler(appContext, localizeInjectionChannel = false),
            )
            val channel = MethodChannel(
                engine.dartExecutor.binaryMessenger,
                "lorvobex/timezone_reschedule",
            )
            state.channel = channel
            channel.setMethodCallHandler(ReminderHandler(state, service, 22))
            val wallClockTimezones = MethodChannel(
                engine.dartExecutor.binaryMessenger,
                "com.lorvobex.lorvobex_flutter/wall_clock_timezone",
            )
            wallClockTimezones.setMethodCallHandler(WallClockTimezoneHandler(service, 23))
            engine.dartExecutor.executeDartEntrypoint(
                DartExecutor.DartEntrypoint(loader.findAppBundlePath(), "timezoneRescheduleMain"),
            )
            state.engineReady = true
        } catch (error: Exception) {
            Log.e(TAG, "Headless Flutter failed", error)
            // Counting down readyLatch lets a waiting await-completion step stop before its
            // 90-second limit.
            WallClockNativeReschedule.rescheduleFromSnapshot(service.applicationContext)
            state.readyLatch.countDown()
            service.releaseSession(state)
        }
    }

    companion object {
        private const val TAG = "TimezoneRescheduleSvc"

        const val ACTION_TIMEOUT = 0
        const val ACTION_AWAIT_COMPLETION = 1
        const val ACTION_START = 2
        const val ACTION_RELEASE = 3
        const val ACTION_TEARDOWN_ENGINE = 4
        const val ACTION_TEARDOWN_CLOSED_DATABASE = 5
    }
}
