package com.dradaria.mobility.core.helpers;

import org.joda.time.DateTime;

public class DateTimeHelper {
    /**
     * True when both instants fall on the same calendar day.
     */
    public static boolean isSameDay(DateTime first, DateTime second) {
        return first.toLocalDate().equals(second.toLocalDate());
    }
}
