package com.peltemex.callrecorder.player;

public interface PlayerListener {

    /** Progress in percent of the duration. */
    void onPlaybackProgress(int progress);

    void onPlaybackCompleted();

    void onError();

    /** Duration in milliseconds, once the source is prepared. */
    void onDurationReceived(int duration);
}
