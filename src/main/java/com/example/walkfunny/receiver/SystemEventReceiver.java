/*
 * Routes system broadcasts to the step service. Clock changes go through StepService.restartDay,
 * screen off and shutdown go to saveNow, and all other actions are ignored.
 */
package com.example.walkfunny.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.walkfunny.service.StepService;

/**
 * Stores the pending steps on the minute tick, date and time changes (where a new day restarts
 * the count), screen off and shutdown.
 */
public class SystemEventReceiver extends BroadcastReceiver {
    public final StepService service;

    public SystemEventReceiver(StepService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into "null", so the switch cannot throw.
        switch (String.valueOf(intent.getAction())) {
            // TIME_TICK arrives every minute and only reaches receivers registered in code, which
            // this one must be, since its constructor takes the service.
            case Intent.ACTION_TIME_TICK:
            case Intent.ACTION_DATE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
                StepService.restartDay(service);
                break;
            case Intent.ACTION_SCREEN_OFF:
            case Intent.ACTION_SHUTDOWN:
                service.saveNow();
                break;
        }
    }
}
