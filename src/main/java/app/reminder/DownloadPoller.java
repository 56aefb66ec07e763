/*
 * Polls DownloadManager for the app update download and steps AppUpdateHandler along. On success
 * it hands off to installDownloadedUpdate, and on failure it calls fail with a user-facing message
 * and an error code. While the download is still in progress it reposts itself on the handler's
 * main thread.
 */
package app.reminder;

import android.app.DownloadManager;
import android.database.Cursor;

import kotlin.io.CloseableKt;

import java.io.Closeable;

public final class DownloadPoller implements Runnable {

    public final AppUpdateHandler updater;

    public DownloadPoller(AppUpdateHandler appUpdateHandler) {
        this.updater = appUpdateHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadManager.Query query;
        Closeable closeable;
        AppUpdateHandler appUpdateHandler = this.updater;
        // Polling stops quietly unless a result is still awaited, a download was started and no
        // install permission prompt is pending.
        if (appUpdateHandler.pendingResult == null || !appUpdateHandler.downloadStarted || appUpdateHandler.awaitingInstallPermission) {
            return;
        }
        try {
            query = new DownloadManager.Query().setFilterById(appUpdateHandler.downloadId);
            closeable = appUpdateHandler.downloadManager.query(query);
            try {
                Cursor cursor = (Cursor) closeable;
                if (!cursor.moveToFirst()) {
                    // A missing row means the download id is no longer known, which is reported as
                    // a failure.
                    appUpdateHandler.fail("Загрузка не найдена. Попробуйте обновиться ещё раз.", "UPDATE_FAILED");
                } else {
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    // Any status other than successful or failed, such as running or paused,
                    // reschedules this check one second later.
                    if (status != DownloadManager.STATUS_SUCCESSFUL) {
                        if (status != DownloadManager.STATUS_FAILED) {
                            appUpdateHandler.mainHandler.postDelayed(this, 1000L);
                        } else {
                            appUpdateHandler.fail("Не удалось скачать обновление. Проверьте подключение и свободное место.", "UPDATE_FAILED");
                        }
                    } else {
                        AppUpdateHandler.installDownloadedUpdate(appUpdateHandler);
                    }
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(closeable, th);
                }
            }
            // The cursor is closed on every path. An exception inside is rethrown after closing
            // and reaches the outer catch.
            CloseableKt.closeFinally(closeable, null);
        } catch (Exception e) {
            // Any exception, including a missing status column or a failing install step, ends the
            // update with a generic failure.
            appUpdateHandler.fail("Не удалось подготовить обновление. Попробуйте ещё раз.", "UPDATE_FAILED");
        }
    }
}
