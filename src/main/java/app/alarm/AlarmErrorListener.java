/*
 * Logs a media player error and stops the reminder alarm service's playback, but only when the
 * failing player is the one the service currently holds.
 */
package app.alarm;

import android.media.MediaPlayer;
import android.util.Log;

import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService;

public final class AlarmErrorListener implements MediaPlayer.OnErrorListener {
    public final ReminderAlarmPlaybackService service;

    public AlarmErrorListener(ReminderAlarmPlaybackService reminderAlarmPlaybackService) {
        this.service = reminderAlarmPlaybackService;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        ReminderAlarmPlaybackService reminderAlarmPlaybackService = this.service;
        Log.w("ReminderAlarmPlayback", "Alarm audio failed (" + what + ", " + extra + ")");
        // A failure from an older, replaced player is only logged, so it cannot stop the alarm now
        // playing.
        if (reminderAlarmPlaybackService.mediaPlayer == mediaPlayer) {
            reminderAlarmPlaybackService.stopPlayback();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
