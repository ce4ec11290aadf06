/*
 * Holds a time span broken into day, hour, minute and second counts, all starting at zero.
 */
package com.rentevan.core.rdservice.model.other;

public class DateDiff {

    public long elapsedDays = 0;

    public long elapsedHours = 0;

    public long elapsedMinutes = 0;

    public long elapsedSeconds = 0;
}
