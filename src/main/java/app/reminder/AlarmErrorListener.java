/*
 * Handles MediaPlayer errors for the alarm service. It logs both error codes and stops playback
 * only when the failing player is the one the service currently holds.
 */
package app.reminder;

import android.media.MediaPlayer;
import android.util.Log;

import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService;

public final class AlarmErrorListener implements MediaPlayer.OnErrorListener {

    public final ReminderAlarmPlaybackService service;

    public AlarmErrorListener(ReminderAlarmPlaybackService reminderAlarmPlaybackService) {
        this.service = reminderAlarmPlaybackService;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.w("ReminderAlarmPlayback", "Alarm audio failed (" + what + ", " + extra + ")");
        ReminderAlarmPlaybackService reminderAlarmPlaybackService = this.service;
        if (reminderAlarmPlaybackService.mediaPlayer == mediaPlayer) {
            reminderAlarmPlaybackService.stopPlayback();
        }
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called afterwards.
        return true;
    }
}
