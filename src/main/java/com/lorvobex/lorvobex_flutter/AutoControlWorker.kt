package com.lorvobex.lorvobex_flutter

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.reminder.AutoControlRunner
import app.reminder.AutoControlStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Фоновое автоуправление: запускает headless `autoControlMain`
 * на главном потоке, где живёт Flutter engine.
 */
class AutoControlWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result =
        withContext(Dispatchers.Main.immediate) { AutoControlRunner(this@AutoControlWorker).run() }

    /** When the last glucose sample that the store took was measured (0 before any). */
    fun readInputStamp(): Long = AutoControlStore.inputAt(applicationContext)
}
