/*
 * Lets callers use the accelerometer detector and the step-sensor listener alike: both take a
 * callback and a starting total, then receive sensor events.
 */
package com.example.walkfunny.step;

import android.hardware.SensorEventListener;

/**
 * A sensor listener that counts steps and reports the running total to its callback.
 */
public interface StepDetector extends SensorEventListener {
    void setCallback(StepCallback callback);

    /**
     * Makes the given total the count that new steps are added to.
     */
    void setStepCount(int stepCount);
}
