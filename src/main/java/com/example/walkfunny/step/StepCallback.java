/*
 * The callback through which detectors report each new step total.
 */
package com.example.walkfunny.step;

public interface StepCallback {
    /**
     * Receives the new total of today's steps.
     */
    void onStepChanged(int stepCount);
}
