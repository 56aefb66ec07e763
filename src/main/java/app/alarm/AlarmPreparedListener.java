/*
 * Starts the alarm sound once asynchronous preparation finishes, provided the prepared player
 * still belongs to the service; a failed start is logged and ends playback.
 */
package app.alarm;

import android.media.MediaPlayer;
import android.util.Log;

import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService;

public final class AlarmPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ReminderAlarmPlaybackService service;

    public AlarmPreparedListener(ReminderAlarmPlaybackService reminderAlarmPlaybackService) {
        this.service = reminderAlarmPlaybackService;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ReminderAlarmPlaybackService reminderAlarmPlaybackService = this.service;
        // Preparation can finish after the service has swapped or dropped this player; starting it
        // then would sound a stale alarm.
        if (reminderAlarmPlaybackService.mediaPlayer != mediaPlayer) {
            return;
        }
        try {
            mediaPlayer.start();
        } catch (RuntimeException e) {
            Log.w("ReminderAlarmPlayback", "Could not start alarm sound", e);
            // Stopping here keeps the service from holding a player that never started.
            reminderAlarmPlaybackService.stopPlayback();
        }
    }
}
