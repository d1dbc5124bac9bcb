package com.peltemex.callrecorder.utils;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.peltemex.callrecorder.App;

/**
 * The app's settings, kept in the default shared preferences that the settings screen writes.
 */
public class AppSettings {

    public static final String RECORDING_ENABLED = "RECORDING_ENABLED";
    public static final String AUDIO_SOURCE = "AUDIO_SOURCE";

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void putIntIfAbsent(String key, int value) {
        if (!preferences().contains(key)) putInt(key, value);
    }

    /** No purchase exists in the app, so nobody is pro. */
    public static boolean isPro() {
        return false;
    }

    public static boolean isAdFree() {
        return isPro();
    }

    /** The chosen source, 0 to 9 as BaseAudioRecorder maps them; VOICE_RECOGNITION (6) at first. */
    public static int getAudioSource() {
        return preferences().getInt(AUDIO_SOURCE, 6);
    }

    public static boolean isRecordingEnabled() {
        return preferences().getBoolean(RECORDING_ENABLED, true);
    }
}
