package com.lorvobex.lorvobex_flutter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.alarm.BackgroundGlucoseStore
import app.reminder.AutoControlStore

/** Plays Android's part for the glucose receiver: a delivery with the sender the system reports. */
object Host {
    fun deliver(context: Context, intent: Intent, sender: String?) {
        val receiver = XdripBroadcastReceiver()
        receiver.setPendingResult(
            BroadcastReceiver.PendingResult(0, null, null, BroadcastReceiver.PendingResult.TYPE_COMPONENT,
                false, false, false, null, 0, 0, -1, sender)
        )
        receiver.onReceive(context, intent)
    }

    /** Waits until the tasks that the receiver handed to the stores' executors have run. */
    fun settle() {
        AutoControlStore.executor.submit {}.get()
        BackgroundGlucoseStore.executor.submit {}.get()
    }
}
