/*
 * Polls DownloadManager once per run for the installer's current download and routes the result
 * back to the installer. A successful download starts installation; a failed or missing one
 * reports UPDATE_FAILED; any other status posts this same runnable again on the installer's
 * handler. The loop therefore ends on a final status, on an exception, or when the guard below
 * trips.
 */
package app.alarm;

import android.app.DownloadManager;
import android.database.Cursor;

import kotlin.io.CloseableKt;

public final class DownloadPoller implements Runnable {
    public final UpdateInstaller installer;

    public DownloadPoller(UpdateInstaller updateInstaller) {
        this.installer = updateInstaller;
    }

    @Override
    public final void run() {
        UpdateInstaller updateInstaller = this.installer;
        // Polling stops without reporting when there is no pending result to answer, when the
        // download id is negative (no download), or while the installer waits for permission.
        if (updateInstaller.pendingResult == null || updateInstaller.downloadId < 0L || updateInstaller.awaitingPermission) {
            return;
        }
        try {
            Cursor cursor = updateInstaller.downloadManager.query(new DownloadManager.Query().setFilterById(updateInstaller.downloadId));
            try {
                // An empty cursor means DownloadManager holds no row for this id, for example
                // after it was removed.
                if (!cursor.moveToFirst()) {
                    updateInstaller.reportFailure("Загрузка не найдена. Попробуйте обновиться ещё раз.", "UPDATE_FAILED");
                } else {
                    // Any status other than successful or failed is still in progress
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        updateInstaller.beginInstall();
                    } else if (status != DownloadManager.STATUS_FAILED) {
                        // Pending, running and paused downloads are checked again 1000 ms later.
                        updateInstaller.handler.postDelayed(this, 1000L);
                    } else {
                        updateInstaller.reportFailure("Не удалось скачать обновление. Проверьте подключение и свободное место.", "UPDATE_FAILED");
                    }
                }
            } catch (Throwable th) {
                // Closes the cursor and attaches any close error to the original one before
                // rethrowing it.
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            CloseableKt.closeFinally(cursor, null);
        } catch (Exception ignored) {
            updateInstaller.reportFailure("Не удалось подготовить обновление. Попробуйте ещё раз.", "UPDATE_FAILED");
        }
    }
}
