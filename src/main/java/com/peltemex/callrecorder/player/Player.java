package com.peltemex.callrecorder.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.utils.PlayerHelper;

import java.io.IOException;

/**
 * Plays one recording on the app's MediaPlayer and reports its duration, its progress in percent
 * while it plays, its completion and errors.
 */
public class Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final int PROGRESS_INTERVAL_MS = 200;

    private final PlayerListener listener;
    private final MediaPlayer mediaPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0)
                listener.onPlaybackProgress((int) (mediaPlayer.getCurrentPosition() * 100L / mediaPlayer.getDuration()));
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public Player(PlayerListener listener) {
        this.listener = listener;
        mediaPlayer = PlayerHelper.getInstance(App.getContext()).getMediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void setSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            listener.onDurationReceived(mediaPlayer.getDuration());
        } catch (IOException | IllegalArgumentException | IllegalStateException ex) {
            listener.onError();
        }
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public void start() {
        mediaPlayer.start();
        handler.removeCallbacks(progressUpdate);
        handler.post(progressUpdate);
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    public void release() {
        handler.removeCallbacks(progressUpdate);
        PlayerHelper.getInstance(App.getContext()).stop();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressUpdate);
        listener.onPlaybackCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressUpdate);
        listener.onError();
        return true;
    }
}
