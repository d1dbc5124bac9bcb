package com.peltemex.callrecorder.repository.models;

/**
 * The header row above a day's recordings.
 */
public class DateHeaderItem {

    private final String date;

    public DateHeaderItem(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
