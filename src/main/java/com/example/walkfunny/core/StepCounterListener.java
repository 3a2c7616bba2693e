/*
 * Adapts either Android step sensor to the StepDetector contract, keeping sensorStart and
 * countedSteps between events. sensorType must be set to the sensor actually registered, since
 * events are ignored for any other type.
 */
package com.example.walkfunny.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.example.walkfunny.step.StepCallback;
import com.example.walkfunny.step.StepDetector;

/**
 * Counts steps from the step-counter sensor, whose value is a total since boot, or from the
 * step-detector sensor, one step an event. Reports baseSteps plus the steps counted.
 */
public class StepCounterListener implements StepDetector {
    public StepCallback callback;
    public int baseSteps;
    public int sensorType;
    /**
     * The step counter's value that counting starts from; -1 until the first value arrives.
     */
    public int sensorStart = -1;
    public int countedSteps;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorType == Sensor.TYPE_STEP_COUNTER) {
            int sensorTotal = (int) event.values[0];
            // The first value after setStepCount becomes the zero point. With baseSteps 100 and a
            // first total of 5000, 100 is reported; a later total of 5012 reports 112.
            if (sensorStart < 0) {
                sensorStart = sensorTotal;
            }
            countedSteps = sensorTotal - sensorStart;
        } else if (sensorType == Sensor.TYPE_STEP_DETECTOR) {
            countedSteps++;
        } else {
            return;
        }
        callback.onStepChanged(baseSteps + countedSteps);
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
        // Clearing sensorStart makes the next counter value the new zero point, so steps taken
        // since boot before this call are not added.
        baseSteps = stepCount;
        countedSteps = 0;
        sensorStart = -1;
    }
}
