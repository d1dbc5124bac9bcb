package com.peltemex.callrecorder.ui.fragments;

import androidx.databinding.BaseObservable;

/**
 * Playback state of one recording row: the position in percent of the duration, and the duration
 * in milliseconds. Observers are told of every change.
 */
public class AudioPlayer extends BaseObservable {

    private long currentPosition;
    private long duration;

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
        notifyChange();
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        notifyChange();
    }

    /** Back to the start; the duration stays. */
    public void reset() {
        setCurrentPosition(0);
    }
}
