/*
 * Wraps a method-channel reply so that each of its three callbacks is posted as a runnable to a
 * main-looper handler instead of running on the calling thread.
 */
package app.channel.dispatch

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.c0_2

import io.flutter.plugin.common.MethodChannel

import posting.ValueCall

/** Forwards method channel replies to the wrapped result on the main thread. */
class MainThreadResult(val delegate: MethodChannel.Result) : MethodChannel.Result {
    val mainHandler = Handler(Looper.getMainLooper())

    override fun success(result: Any?) {
        mainHandler.post(ValueCall(this, result, 1))
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        // The error fields travel in the three argument slots of a kind-0 task.
        mainHandler.post(
            MainThreadTask(this, errorCode, errorMessage, errorDetails, kind = 0)
        )
    }

    override fun notImplemented() {
        mainHandler.post(c0_2(this, 1))
    }
}
