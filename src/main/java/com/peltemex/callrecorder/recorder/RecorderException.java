package com.peltemex.callrecorder.recorder;

/**
 * The recorder could not start.
 */
public class RecorderException extends Exception {

    public RecorderException(String message) {
        super(message);
    }
}
