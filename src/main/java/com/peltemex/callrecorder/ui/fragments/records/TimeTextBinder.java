/*
 * Static helpers that write formatted times into TextViews through ViewUtils: clock time as hh:mm
 * in 12-hour form with no AM/PM, plus elapsed time and durations through ViewUtils formatters.
 */
package com.peltemex.callrecorder.ui.fragments.records;

import android.widget.TextView;

import com.peltemex.callrecorder.utils.ViewUtils;

import java.util.Date;

public class TimeTextBinder {


    public static void setTimeText(TextView textView, Date time) {
        ViewUtils.setText(String.valueOf(android.text.format.DateFormat.format("hh:mm", time)), textView);
    }

    public static void setElapsedText(TextView textView, long time) {
        ViewUtils.setText(ViewUtils.formatElapsedTime(time), textView);
    }

    public static void setDurationText(TextView view, long timeInSeconds) {
        ViewUtils.setText(ViewUtils.formatDuration(timeInSeconds), view);
    }
}
