package com.peltemex.callrecorder.utils;

import android.widget.TextView;

import java.util.Locale;

public class ViewUtils {

    public static void setText(String text, TextView textView) {
        if (textView != null) textView.setText(text);
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatElapsedTime(long time) {
        return formatDuration(time / 1000);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long timeInSeconds) {
        long hours = timeInSeconds / 3600;
        long minutes = timeInSeconds / 60 % 60;
        long seconds = timeInSeconds % 60;
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
