/*
 * A single shared LiveData that any thread can post step records to.
 */
package com.example.walkfunny.event;

import androidx.lifecycle.MutableLiveData;

import com.example.walkfunny.model.StepRecord;

/**
 * Keeps the latest StepRecord and delivers it to the observers on the main thread.
 */
public class StepEvents extends MutableLiveData<StepRecord> {
    public static final StepEvents stepData = new StepEvents();

    public void post(StepRecord record) {
        // postValue can be called from any thread; when several posts arrive before the main
        // thread runs, only the last one is delivered.
        postValue(record);
    }
}
