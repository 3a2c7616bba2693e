/*
 * Turns raw accelerometer samples into a running step count using two thresholds and a minimum
 * gap, and reports each new total to the callback. stepCount, inPeak and lastStepNanos persist
 * across events, so one instance must serve a single sensor stream.
 */
package com.example.walkfunny.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.example.walkfunny.step.StepCallback;
import com.example.walkfunny.step.StepDetector;

/**
 * Detects steps on the accelerometer: a step is a peak of the acceleration's magnitude that
 * rises above PEAK_THRESHOLD, at least MIN_STEP_NANOS after the last step, and the magnitude must
 * fall below VALLEY_THRESHOLD before the next one counts.
 */
public class AccelerometerStepDetector implements StepDetector {
    public static final float PEAK_THRESHOLD = 11.5f;
    public static final float VALLEY_THRESHOLD = 10.5f;
    public static final long MIN_STEP_NANOS = 250_000_000L;

    public StepCallback callback;
    public int stepCount;
    public boolean inPeak;
    /**
     * Starting at minus the gap lets a first peak at any timestamp from 0 upward count.
     */
    public long lastStepNanos = -MIN_STEP_NANOS;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Gravity alone gives about 9.8, which is below the valley threshold, so a phone lying
        // still keeps inPeak reset.
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        // Magnitudes between 10.5 and 11.5 change nothing; this band stops jitter around a single
        // threshold from counting twice.
        if (magnitude < VALLEY_THRESHOLD) {
            inPeak = false;
        } else if (magnitude > PEAK_THRESHOLD && !inPeak) {
            // inPeak is set even when the gap check fails, so a peak 0.1 s after a step is
            // dropped, and a valley must come before the next peak counts.
            inPeak = true;
            if (event.timestamp - lastStepNanos >= MIN_STEP_NANOS) {
                lastStepNanos = event.timestamp;
                stepCount++;
                // The callback must be set before samples arrive.
                callback.onStepChanged(stepCount);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void setCallback(StepCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }
}
