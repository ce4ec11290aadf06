package app.tasks;

import android.media.MediaPlayer;

import app.ui.MediaCompletionListener;
import app.ui.RDServiceActivity;

/**
 * Plays one raw sound (R.raw id) of the capture; the player is released when it completes.
 */
public final class CaptureRunnable implements Runnable {
    public final RDServiceActivity activity;
    public final int soundId;

    public CaptureRunnable(RDServiceActivity activity, int soundId, int mode) {
        this.activity = activity;
        this.soundId = soundId;
    }

    @Override
    public final void run() {
        try {
            MediaPlayer player = MediaPlayer.create(activity, soundId);
            player.setOnCompletionListener(new MediaCompletionListener());
            player.start();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
