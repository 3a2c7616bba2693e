/*
 * Supplies fixed measures: 1000 steps at 0.7 m a step make 700 m, and the weight is always 60 kg.
 */
package com.example.walkfunny.core;

/**
 * The walker's body measures that calories and distance are worked out from.
 */
public class UserProfile {
    public static UserProfile instance;

    /**
     * Weight in kilograms.
     */
    public float getWeight() {
        return 60f;
    }

    /**
     * Length of one step in metres.
     */
    public float getStepLength() {
        return 0.7f;
    }
}
