/*
 * Keeps the LibreLinkUp diary schedule (preferences "librelinkup_diary_schedule") that
 * LibreLinkUpDiaryWorker reads, and plans its periodic work "librelinkup_diary_sync" while the
 * schedule runs.
 */
package scheduling

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.lorvobex.lorvobex_flutter.LibreLinkUpDiaryWorker
import java.util.concurrent.TimeUnit

object LibreLinkUpDiaryScheduler {
    /** Keeps [until] (epoch millis) and plans the diary sync; a time already past stops the schedule and its work. */
    fun schedule(context: Context, until: Long) {
        val enabled = until > System.currentTimeMillis()
        check(
            context.getSharedPreferences("librelinkup_diary_schedule", Context.MODE_PRIVATE).edit()
                .putBoolean("enabled", enabled).putLong("until", until).commit()
        )
        val workManager = WorkManager.getInstance(context)
        if (!enabled) {
            workManager.cancelUniqueWork("librelinkup_diary_sync")
            return
        }
        // KEEP: a new end time leaves the planned work and its timing as they are.
        workManager.enqueueUniquePeriodicWork(
            "librelinkup_diary_sync",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<LibreLinkUpDiaryWorker>(15, TimeUnit.MINUTES)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build(),
        )
    }
}
