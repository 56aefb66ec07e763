package com.lorvobex.lorvobex_flutter

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.reminder.LibreLinkUpSyncTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Синхронизация дневника LibreLinkUp: запускает headless `libreLinkUpDiarySyncMain`
 * на главном потоке, где живёт Flutter engine.
 */
class LibreLinkUpDiaryWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result =
        withContext(Dispatchers.Main.immediate) { LibreLinkUpSyncTask(this@LibreLinkUpDiaryWorker).run() }
}
