package com.peltemex.callrecorder.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Holds the app's one MediaPlayer, so that one recording plays at a time.
 */
public class PlayerHelper {

    private static PlayerHelper instance;

    private final MediaPlayer mediaPlayer = new MediaPlayer();

    private PlayerHelper() {
    }

    public static synchronized PlayerHelper getInstance(Context context) {
        if (instance == null) instance = new PlayerHelper();
        return instance;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** Stops what plays and makes the player ready for the next source. */
    public void stop() {
        mediaPlayer.reset();
    }
}
