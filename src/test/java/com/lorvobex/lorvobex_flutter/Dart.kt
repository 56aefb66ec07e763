package com.lorvobex.lorvobex_flutter

import android.os.Looper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import io.flutter.embedding.engine.dart.DartReply
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays the absent Dart side: starts MainActivity and calls the channels of its engine. */
object Dart {
    /** The host starts WorkManager before any activity; tests get a synchronous test WorkManager. */
    fun start(): MainActivity {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            RuntimeEnvironment.getApplication(),
            Configuration.Builder().setExecutor(SynchronousExecutor()).build(),
        )
        return launch()
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun call(activity: MainActivity, channel: String, method: String, arguments: Any? = null): DartReply =
        await(activity.flutterEngine.dartExecutor.invokeMethod(channel, method, arguments))

    /** Handlers may answer from another thread through the main looper, so it runs while waiting. */
    fun await(reply: DartReply): DartReply {
        val end = System.currentTimeMillis() + 10_000
        while (!reply.isAnswered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            reply.await(5)
        }
        return reply
    }
}
