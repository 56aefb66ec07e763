/*
 * Starts the alarm sound once an asynchronously prepared MediaPlayer is ready, but only for the
 * player the service currently holds. A start failure is logged and playback is stopped.
 */
package app.reminder;

import android.media.MediaPlayer;
import android.util.Log;

import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService;

public final class AlarmPreparedListener implements MediaPlayer.OnPreparedListener {

    public final ReminderAlarmPlaybackService service;

    public AlarmPreparedListener(ReminderAlarmPlaybackService reminderAlarmPlaybackService) {
        this.service = reminderAlarmPlaybackService;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ReminderAlarmPlaybackService reminderAlarmPlaybackService = this.service;
        // A player the service has already replaced or released finished preparing late, and it is
        // ignored so stale audio never starts.
        if (reminderAlarmPlaybackService.mediaPlayer != mediaPlayer) {
            return;
        }
        try {
            mediaPlayer.start();
        } catch (RuntimeException e) {
            Log.w("ReminderAlarmPlayback", "Could not start alarm sound", e);
            reminderAlarmPlaybackService.stopPlayback();
        }
    }
}
