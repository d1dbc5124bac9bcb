package com.peltemex.callrecorder.recorder;

import com.peltemex.callrecorder.App;

import java.io.File;

/**
 * One recording: its file in the app's recordings folder, its times and the recorder that writes
 * it.
 */
public class RecordingSession {

    private String filePath;
    private long startTime;
    private long endTime;
    private int audioSource;
    private boolean started;
    private boolean stopped;
    private WavAudioRecorder recorder;

    public void start(String fileName) throws RecorderException {
        File folder = new File(App.getContext().getFilesDir(), "recordings");
        folder.mkdirs();
        filePath = new File(folder, fileName + "." + getFormat()).getAbsolutePath();
        startTime = System.currentTimeMillis();
        recorder = new WavAudioRecorder("mono", this);
        started = true;
    }

    public void stop() {
        recorder.stop();
        endTime = System.currentTimeMillis();
        stopped = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isStopped() {
        return stopped;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFormat() {
        return "wav";
    }

    public int getSampleRate() {
        return 44100;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }
}
