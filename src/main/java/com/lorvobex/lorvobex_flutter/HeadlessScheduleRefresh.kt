package com.lorvobex.lorvobex_flutter

import android.os.Handler
import android.os.Looper
import app.callback.ReminderBridgeHandler
import app.dispatch.NotificationChannelHandler
import app.dispatch.WallClockTimezoneHandler
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets Dart plan the schedules again on a headless engine: sets the channels that
 * `timezoneRescheduleMain` calls, runs it, and hands on the `ok` of its `done` call. When Dart does
 * not call `done` in time, nothing is handed on and the caller's own wait runs out.
 */
object HeadlessScheduleRefresh {

    fun refreshSchedules(service: TimezoneRescheduleService, onFinished: (Boolean) -> Unit) {
        val context = service.applicationContext
        val loader = FlutterInjector.instance().flutterLoader()
        if (!loader.initialized()) loader.startInitialization(context)
        loader.ensureInitializationComplete(context, null)
        val engine = FlutterEngine(context)
        val messenger = engine.dartExecutor.binaryMessenger
        val ok = AtomicBoolean(false)
        val done = CountDownLatch(1)
        MethodChannel(messenger, "lorvobex/android_notification_channels")
            .setMethodCallHandler(NotificationChannelHandler(context, false))
        MethodChannel(messenger, "lorvobex/timezone_reschedule").setMethodCallHandler(ReminderBridgeHandler(ok, done, 23))
        MethodChannel(messenger, "com.lorvobex.lorvobex_flutter/wall_clock_timezone")
            .setMethodCallHandler(WallClockTimezoneHandler(service, 23))
        engine.dartExecutor.executeDartEntrypoint(
            DartExecutor.DartEntrypoint(loader.findAppBundlePath(), "timezoneRescheduleMain"),
        )
        Thread {
            val finished = done.await(90, TimeUnit.SECONDS)
            Handler(Looper.getMainLooper()).post {
                engine.destroy()
                if (finished) onFinished(ok.get())
            }
        }.start()
    }
}
