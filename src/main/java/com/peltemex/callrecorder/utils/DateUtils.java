package com.peltemex.callrecorder.utils;

import java.util.Calendar;

public class DateUtils {

    /** True when both are on the same calendar day; false when either is null. */
    public static boolean isSameDay(Calendar first, Calendar second) {
        if (first == null || second == null) return false;
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
