/*
 * Runs a foreground service that counts steps and posts each day's running totals to
 * StepEvents.stepData. It uses the step counter sensor if there is one, then the step detector,
 * then the accelerometer. On creation it loads today's stored sums in the background and adds them
 * to the live count on the main thread. Pending steps in sessionSteps go to the step_data table
 * when the 30-second timer ends, before a restartDay reset, on an action 3 count and in onDestroy.
 * Intents carry an int "action" extra: 0 pauses, 1 resumes, 2 reposts the current count and 3 sets
 * a count. onDestroy schedules the service to start again.
 */
package com.example.walkfunny.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.walkfunny.core.util.AppUtils;

import com.example.walkfunny.core.AccelerometerStepDetector;
import com.example.walkfunny.core.StepCounterListener;
import com.example.walkfunny.core.StepDbManager;
import com.example.walkfunny.core.UserProfile;
import com.example.walkfunny.event.StepEvents;
import com.example.walkfunny.model.StepRecord;
import com.example.walkfunny.receiver.SystemEventReceiver;
import com.example.walkfunny.step.StepCallback;
import com.example.walkfunny.step.StepDetector;

import java.util.Calendar;

public class StepService
        extends Service
        implements StepCallback {
    /**
     * Registered in onCreate for screen, shutdown, dialog, date and time actions, and unregistered
     * in onDestroy.
     */
    public BroadcastReceiver timeReceiver;
    /**
     * The active detector; its own count is set back to stepCount after the stored-day query, on
     * resume, on action 3 and on a day change.
     */
    public StepDetector stepListener;
    public PeriodicSaveTimer saveTimer;
    /**
     * Length of each PeriodicSaveTimer countdown, so pending steps are saved about every 30
     * seconds.
     */
    public int timerMillis = 30000;
    /**
     * Time of the previous onStepChanged call; the -1 start makes the first gap far above 5000 ms,
     * so it never counts as walking time.
     */
    public long lastTimeMillis = -1L;
    public NotificationManager notificationManager;
    public String currentDate = AppUtils.formatDate(System.currentTimeMillis());
    /**
     * Today's total: steps loaded from the database plus steps counted since the service started.
     */
    public int stepCount = 0;
    /**
     * Steps not yet written to step_data; saveRecord reads this count, and restartDay and action 3
     * reset it to zero.
     */
    public int sessionSteps = 0;
    public int sessionDuration = 0;
    /**
     * Walking milliseconds counted by this service instance today; onStepChanged adds
     * lastRecord.duration to it before posting.
     */
    public int duration = 0;
    public boolean paused = false;
    /**
     * Created with the service, so posted tasks run on the main thread with the other callbacks
     * that change these fields.
     */
    public Handler handler = new Handler();
    public Runnable queryTodayTask = new Runnable() {
        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance();
            StepDbManager dbManager = StepDbManager.instance;
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based here, as in the rows saveRecord writes, so the values
            // compared in the WHERE clause match.
            final StepRecord todayRecord = dbManager.query("SELECT SUM(step_count) AS STEP_COUNT, SUM ( calorie) AS CALORIE_COUNT, SUM ( distance) AS DISTANCE_COUNT, SUM ( duration ) AS DURATION_COUNT FROM step_data WHERE year = ? AND month = ? AND day = ? ",
                    new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)}, year, month, day, 0,
                    0);
            Log.d("TAG", "run: 查看数据 " + todayRecord);
            // The sums are applied on the main thread, so stepCount and the listener are not
            // changed from the background thread.
            StepService.this.handler.post(new Runnable(){

                @Override
                public void run() {
                    // Adds the stored total to any live steps counted while the query ran, e.g.
                    // 1200 stored + 15 live = 1215, then moves the listener to that total.
                    StepService.this.stepCount += todayRecord.stepCount;
                    StepService.this.stepListener.setStepCount(StepService.this.stepCount);
                    if (StepService.this.paused) {
                        return;
                    }
                    // Steps walked before the query finished stay in the total and stay pending.
                    StepService.this.sessionSteps = StepService.this.stepCount == 0 ? 0 : StepService.this.sessionSteps;
                    StepService.this.notificationManager.notify(1, AppUtils.buildStepNotification(StepService.this, String.valueOf(StepService.this.stepCount)));
                    Calendar calendar = Calendar.getInstance();
                    // Becomes the baseline for onStepChanged: it holds the stored calorie,
                    // distance and duration, and a step count at which nothing has been added yet.
                    StepService.this.lastRecord = new StepRecord(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, StepService.this.stepCount, todayRecord.calorie, todayRecord.distance, todayRecord.duration, null);
                    StepEvents.stepData.post(StepService.this.lastRecord);
                }
            });
        }
    };
    /**
     * Baseline for calorie, distance and duration; null until the today query finishes, and reset
     * to zeros on a day change.
     */
    public StepRecord lastRecord;


    /**
     * On a new day this clears all counters, the listener count and the day totals in lastRecord,
     * and posts a zero record. While paused the record is posted directly, because onStepChanged
     * would return early.
     */
    public final void checkDateRollover() {
        String date = AppUtils.formatDate(System.currentTimeMillis());
        if (!TextUtils.equals(this.currentDate, date)) {
            this.stepCount = 0;
            this.sessionSteps = 0;
            this.duration = 0;
            this.sessionDuration = 0;
            Calendar today = Calendar.getInstance();
            // With a zero baseline, the onStepChanged(0) call below computes 0 calories, 0
            // distance and a 0 duration before posting.
            this.lastRecord = new StepRecord(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0.0f, 0.0f, 0, null);
            if (this.paused) {
                Calendar calendar = Calendar.getInstance();
                StepRecord record = new StepRecord(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, this.stepCount, 0.0f, 0.0f, 0, null);
                StepEvents.stepData.post(record);
            } else {
                this.onStepChanged(0);
            }
            this.currentDate = date;
            // Resets the listener so the next sensor count starts the new day from zero.
            this.stepListener.setStepCount(0);
        }
    }

    @Override
    public void onStepChanged(int n2) {
        if (this.paused) {
            return;
        }
        int n3 = n2 == 0 ? 0 : this.sessionSteps + (n2 - this.stepCount);
        this.sessionSteps = n3;
        // True when the count did not change, as with action 2, so no walking time is added for
        // that call.
        boolean bl = this.stepCount == n2;
        this.stepCount = n2;
        // Refreshes the foreground notification with the new count.
        this.startForeground(1, AppUtils.buildStepNotification(this, String.valueOf(n2)));
        long l2 = System.currentTimeMillis();
        long l3 = l2 - this.lastTimeMillis;
        // Only short gaps between two different counts are counted as walking time
        if (l3 > 0L && l3 <= 5000L && !bl) {
            this.duration = (int)((long)this.duration + l3);
            this.sessionDuration = (int)((long)this.sessionDuration + l3);
        }
        this.lastTimeMillis = l2;
        float f2 = 0.0f;
        float f3 = 0.0f;
        int n4 = this.duration;
        StepRecord record = this.lastRecord;
        if (record != null) {
            // Only steps beyond the baseline add calories and distance; e.g. baseline 1000 and n2
            // 1100 gives 100.
            int n5 = n2 - record.stepCount;
            UserProfile profile = UserProfile.instance;
            float f4 = profile.getWeight();
            float f5 = this.lastRecord.calorie;
            float f6 = n5;
            float f7 = profile.getStepLength();
            StepRecord baseRecord = this.lastRecord;
            // E.g. weight 60, 100 new steps and a baseline of 50 calories give 60 / 2000 * 100 +
            // 50 = 53; distance adds 100 times the step length.
            f2 = f4 / 2000.0f * f6 + f5;
            f3 = baseRecord.distance + f6 * f7;
            n4 += baseRecord.duration;
        }
        Calendar calendar = Calendar.getInstance();
        // The posted record has hour and minute 0 and carries the day totals; without a baseline,
        // calorie and distance are 0.
        StepRecord currentRecord = new StepRecord(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, this.stepCount, f2, f3, n4, null);
        StepEvents.stepData.post(currentRecord);
    }

    /**
     * Used when neither step sensor exists; the accelerometer detector starts from 0 and reports
     * through onStepChanged.
     */
    public final void registerFallbackSensor(SensorManager sensorManager) {
        this.stepListener = new AccelerometerStepDetector();
        this.stepListener.setCallback(this);
        this.stepListener.setStepCount(0);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this.stepListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public final void saveNow() {
        Calendar calendar = Calendar.getInstance();
        this.saveRecord(calendar);
    }

    /**
     * Does nothing when there are no pending steps; the counters are left as they are, and
     * restartDay clears them after its own save.
     */
    public final void saveRecord(Calendar calendar) {
        if (this.sessionSteps == 0) {
            return;
        }
        // The row is keyed by the given calendar's date, hour and minute, and its calorie is 0.
        final StepRecord record = new StepRecord(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), this.sessionSteps, 0.0f, 0.0f, this.sessionDuration, null);
        // The record was built before this point, so counters changed later do not alter what gets
        // inserted.
        AsyncTask.execute(new Runnable(){

            @Override
            public void run() {
                StepDbManager dbManager = StepDbManager.instance;
                SQLiteOpenHelper helper = dbManager.helper;
                ContentValues values = new ContentValues();
                values.put("step_count", Integer.valueOf(record.stepCount));
                values.put("duration", Integer.valueOf(record.duration));
                values.put("calorie", Float.valueOf(record.calorie));
                values.put("year", Integer.valueOf(record.year));
                values.put("month", Integer.valueOf(record.month));
                values.put("day", Integer.valueOf(record.day));
                values.put("hour", Integer.valueOf(record.hour));
                values.put("minute", Integer.valueOf(record.minute));
                // CONFLICT_REPLACE makes a row that conflicts under the table's constraints
                // replace the old one instead of failing.
                helper.getWritableDatabase().insertWithOnConflict("step_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    public static void saveFromTimer(StepService stepService) {
        stepService.saveNow();
    }

    // Stores the pending steps under the previous minute, then checks whether the day changed
    public static void restartDay(StepService stepService) {
        Calendar calendar = Calendar.getInstance();
        // Saving one minute back, e.g. at 00:00:20, files the steps under 23:59 of the day they
        // were walked.
        calendar.setTimeInMillis(System.currentTimeMillis() - 60000L);
        stepService.saveRecord(calendar);
        // Clearing only after the save is safe because saveRecord already copied the counts into
        // its record.
        stepService.sessionSteps = 0;
        stepService.sessionDuration = 0;
        stepService.checkDateRollover();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service goes to the foreground at once, showing the current count of 0.
        this.startForeground(1, AppUtils.buildStepNotification(this, String.valueOf(this.stepCount)));
        this.notificationManager = (NotificationManager)this.getSystemService("notification");
        AsyncTask.execute(this.queryTodayTask);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intentFilter.addAction("android.intent.action.DATE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        this.timeReceiver = new SystemEventReceiver(this);
        this.registerReceiver(this.timeReceiver, intentFilter);
        SensorManager sensorManager = (SensorManager)this.getSystemService("sensor");
        StepCounterListener counterListener = new StepCounterListener();
        counterListener.callback = this;
        // Takes stepCount at this moment; the query that adds the stored steps may still be
        // running.
        counterListener.baseSteps = this.stepCount;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor sensor2 = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        boolean hasStepSensor = true;
        // Prefers the step counter, then the step detector; with neither, the accelerometer
        // detector is used.
        if (sensor != null) {
            counterListener.sensorType = Sensor.TYPE_STEP_COUNTER;
            sensorManager.registerListener(counterListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (sensor2 != null) {
            counterListener.sensorType = Sensor.TYPE_STEP_DETECTOR;
            sensorManager.registerListener(counterListener, sensor2, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            hasStepSensor = false;
        }
        if (hasStepSensor) {
            this.stepListener = counterListener;
        } else {
            this.registerFallbackSensor(sensorManager);
        }
        // Counts down 30 seconds with one-second ticks that do nothing; onFinish saves and starts
        // it again.
        this.saveTimer = new PeriodicSaveTimer(this.timerMillis, 1000L);
        this.saveTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending steps are saved before the timer and listeners stop.
        this.saveNow();
        this.saveTimer.cancel();
        this.unregisterReceiver(this.timeReceiver);
        if (this.stepListener != null) {
            SensorManager sensorManager = (SensorManager)this.getSystemService("sensor");
            sensorManager.unregisterListener(this.stepListener);
        }
        // Schedules a restart of the service shortly after it was destroyed
        AlarmManager alarmManager = (AlarmManager)this.getSystemService("alarm");
        Intent intent = new Intent(this, StepService.class);
        // From Android O on, a background app must start the service as a foreground service, so
        // the matching PendingIntent is built there.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? PendingIntent.getForegroundService(this, 583649, intent, PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getService(this, 583649, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm may fire at any point in a 5-second window starting now and wakes the device.
        alarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000L, pendingIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int action = intent == null ? -1 : intent.getIntExtra("action", -1);
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action == 3) {
                        int extraStepCount = intent.getIntExtra("extra_step_count", -1);
                        // Pending steps are cleared first, so they become the difference, e.g.
                        // stepCount 100 and 150 give 50, which is saved at once; while paused
                        // onStepChanged returns, so nothing is saved.
                        if (extraStepCount > 0) {
                            this.sessionSteps = 0;
                            this.stepListener.setStepCount(extraStepCount);
                            this.onStepChanged(extraStepCount);
                            this.saveNow();
                        }
                    }
                } else {
                    // Reposting the same count adds no walking time and sends the current totals
                    // again.
                    this.onStepChanged(this.stepCount);
                }
            } else {
                StepDetector detector = this.stepListener;
                if (detector != null) {
                    // Moves the listener to the kept total before counting resumes.
                    detector.setStepCount(this.stepCount);
                }
                this.paused = false;
            }
        } else {
            this.paused = true;
        }
        this.startForeground(1, AppUtils.buildStepNotification(this, String.valueOf(this.stepCount)));
        // If the system kills the service, it restarts it and delivers the last intent again.
        return START_REDELIVER_INTENT;
    }

    // Saves the pending steps each time the countdown ends, then starts it again
    public class PeriodicSaveTimer extends CountDownTimer {
        public PeriodicSaveTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Cancelling and starting again restarts the full countdown after each save.
            this.cancel();
            StepService.saveFromTimer(StepService.this);
            this.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
