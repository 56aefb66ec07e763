package com.lorvobex.lorvobex_flutter

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.reminder.EmiasSyncCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Фоновая синхронизация ЕМИАС: запускает headless `emiasDirectSyncMain`
 * на главном потоке, где живёт Flutter engine.
 */
class EmiasSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result =
        withContext(Dispatchers.Main.immediate) { EmiasSyncCoroutine(this@EmiasSyncWorker) }
}
