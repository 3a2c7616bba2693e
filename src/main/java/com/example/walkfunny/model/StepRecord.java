/*
 * An immutable value that carries a time stamp down to the minute and the step totals for it;
 * every field is set once in the constructor.
 */
package com.example.walkfunny.model;

/**
 * Steps of one day, or of one minute of it as stored in step_data. Month is Calendar's 0-based
 * month; distance is in metres and duration in milliseconds.
 */
public class StepRecord {
    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;
    public final int stepCount;
    public final float calorie;
    public final float distance;
    public final int duration;
    public final String extra;

    public StepRecord(int year, int month, int day, int hour, int minute, int stepCount, float calorie,
                      float distance, int duration, String extra) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.stepCount = stepCount;
        this.calorie = calorie;
        this.distance = distance;
        this.duration = duration;
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Prints month 0 as 1 and pads nothing, so hour 9, minute 5 prints as 9:5; extra is left
        // out.
        return "StepRecord{" + year + "-" + (month + 1) + "-" + day + " " + hour + ":" + minute
                + ", stepCount=" + stepCount + ", calorie=" + calorie + ", distance=" + distance
                + ", duration=" + duration + "}";
    }
}
