/*
 * Keeps two counters in the default shared preferences, each raised by one per call through a
 * single shared instance.
 */
package com.peltemex.callrecorder.util;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.peltemex.callrecorder.App;

/**
 * Counts saved and discarded recordings in the preferences.
 */
public class StatsTracker {

    static final String RECORDINGS_SAVED = "STATS_RECORDINGS_SAVED";
    static final String RECORDINGS_DISCARDED = "STATS_RECORDINGS_DISCARDED";

    private static final StatsTracker instance = new StatsTracker();

    public static StatsTracker getInstance() {
        return instance;
    }

    public void trackRecordingSaved() {
        increment(RECORDINGS_SAVED);
    }

    public void trackRecordingDiscarded() {
        increment(RECORDINGS_DISCARDED);
    }

    private void increment(String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        // A missing key counts as 0, so the first call stores 1; apply writes in the background
        // without blocking the caller.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }
}
