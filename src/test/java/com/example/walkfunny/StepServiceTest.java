/*
 * Robolectric tests that drive StepService through fake step-counter, step-detector and
 * accelerometer sensors, broadcasts and start commands, then check its counters, the database, the
 * LiveData-style StepEvents value and the main screen. Each test registers the sensor it needs,
 * starts the service, feeds readings through send, and lets background saves finish with settle
 * before asserting.
 */
package com.example.walkfunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.walkfunny.core.util.AppUtils;

import com.example.walkfunny.activity.MainActivity;
import com.example.walkfunny.core.AccelerometerStepDetector;
import com.example.walkfunny.core.StepDbManager;
import com.example.walkfunny.event.StepEvents;
import com.example.walkfunny.model.StepRecord;
import com.example.walkfunny.service.StepService;
import com.example.walkfunny.ui.ProgressBar;
import com.nxtech.app.walkfunny.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {
    private Application app;
    /**
     * Shadow of the app's SensorManager; sensors added here are the only ones the service can
     * find, which picks which listener it uses.
     */
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    /** Waits for the service's background saves and queries, then runs what they posted. */
    private static void settle() throws Exception {
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task
        // completes only after every save or query queued before it; get throws TimeoutException
        // if they take over 10 s.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
        // Idling afterwards delivers the results those tasks posted to the main thread, so asserts
        // see updated fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(Sensor sensor, long timestampNanos, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(timestampNanos).build());
        // The listener may post updates to the main looper; idling runs them before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StepService startService(Intent intent) throws Exception {
        // Builds and creates the service directly, since Robolectric only records startService
        // calls instead of running them.
        StepService service = Robolectric.buildService(StepService.class, intent).create().get();
        settle();
        return service;
    }

    private static int storedSteps() {
        // Summing over every row gives the total saved steps however many rows the saves wrote.
        return StepDbManager.instance.query("SELECT SUM(step_count), SUM(calorie), SUM(distance), SUM(duration) FROM step_data",
                null, 0, 0, 0, 0, 0).stepCount;
    }

    private void broadcast(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        // The first idle runs the receiver, which may queue a save; settle then waits for that
        // save.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    @Test
    public void mainScreenStartsTheServiceAndShowsTodaysSteps() throws Exception {
        Sensor counter = addSensor(Sensor.TYPE_STEP_COUNTER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity only requests the service; the test takes that recorded intent and starts
        // it itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
        StepService service = startService(started);

        // A step counter reports a running total, so the first reading is a baseline: 1000 then
        // 1010 counts 10 steps.
        send(counter, 0, 1000f);
        Thread.sleep(100);  // the service times walking on the wall clock
        send(counter, 0, 1010f);
        assertEquals(10, service.stepCount);
        assertTrue(service.duration >= 100 && service.duration <= 5000);

        View screen = main.mainFragment.getView();
        assertEquals("10", ((TextView) screen.findViewById(R.id.main_step_count)).getText().toString());
        assertEquals(10, ((ProgressBar) screen.findViewById(R.id.main_progress)).getProgress());
        // 10 steps show as 0.3 kcal and 0.01 km, that is 0.7 m a step, and about 100 ms of walking
        // rounds down to 0 minutes.
        assertEquals("0.3 千卡", ((TextView) screen.findViewById(R.id.main_calorie)).getText().toString());
        assertEquals("0.01 公里", ((TextView) screen.findViewById(R.id.main_distance)).getText().toString());
        assertEquals("0 分钟", ((TextView) screen.findViewById(R.id.main_duration)).getText().toString());

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        // The foreground notification uses id 1 and its text ends with the current count.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("10"));
    }

    @Test
    public void stepDetectorCountsOneStepAnEvent() throws Exception {
        Sensor detector = addSensor(Sensor.TYPE_STEP_DETECTOR);
        StepService service = startService(new Intent(app, StepService.class));
        for (int i = 0; i < 3; i++) {
            // The value is ignored; each detector event adds exactly one step.
            send(detector, 0, 1f);
        }
        assertEquals(3, service.stepCount);
    }

    @Test
    public void accelerometerCountsPeaksWhenThereIsNoStepSensor() throws Exception {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        StepService service = startService(new Intent(app, StepService.class));
        // With only an accelerometer present the service falls back to the peak detector.
        assertTrue(service.stepListener instanceof AccelerometerStepDetector);
        long ms = 1_000_000L;
        // Timestamps are in nanoseconds, so ms converts milliseconds; the peaks have magnitude
        // about 12.4 against 9.8 at rest.
        send(accelerometer, 0, 0f, 0f, 9.8f);        // at rest
        send(accelerometer, 100 * ms, 0f, 3f, 12f);  // a peak: one step
        send(accelerometer, 150 * ms, 0f, 4f, 12f);  // still the same peak
        send(accelerometer, 200 * ms, 0f, 0f, 9.8f);
        // This peak is 200 ms after the counted one and is dropped, while the one at 600 ms, 500
        // ms after it, counts; the minimum gap lies between these.
        send(accelerometer, 300 * ms, 0f, 3f, 12f);  // too soon after the last step
        send(accelerometer, 400 * ms, 0f, 0f, 9.8f);
        send(accelerometer, 600 * ms, 3f, 0f, 12f);  // a second step
        assertEquals(2, service.stepCount);
        assertEquals(2, StepEvents.stepData.getValue().stepCount);
    }

    @Test
    public void pendingStepsAreSavedAndANewServiceGoesOnFromThem() throws Exception {
        Sensor counter = addSensor(Sensor.TYPE_STEP_COUNTER);
        StepService service = startService(new Intent(app, StepService.class));
        send(counter, 0, 1000f);
        send(counter, 0, 1025f);
        broadcast(Intent.ACTION_TIME_TICK);
        // The minute tick saves the 25 pending steps and clears the session count.
        assertEquals(0, service.sessionSteps);
        assertEquals(25, storedSteps());

        send(counter, 0, 1030f);
        // Advancing the main looper 30 s fires the periodic save, storing the 5 newer steps for a
        // total of 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(30, storedSteps());
        // The save on destroy replaces the 30 s save of the same minute.
        service.onDestroy();
        settle();
        assertEquals(30, storedSteps());
        // Destroying the service leaves an alarm scheduled.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        StepService next = startService(new Intent(app, StepService.class));
        // A new service loads today's 30 saved steps; its first counter reading, 2000, is a fresh
        // baseline, so the jump from 1030 is not counted and 2004 gives 34.
        assertEquals(30, next.stepCount);
        send(counter, 0, 2000f);
        send(counter, 0, 2004f);
        assertEquals(34, next.stepCount);
    }

    @Test
    public void systemEventsSaveAndANewDayRestartsAtZero() throws Exception {
        Sensor counter = addSensor(Sensor.TYPE_STEP_COUNTER);
        StepService service = startService(new Intent(app, StepService.class));
        send(counter, 0, 500f);
        send(counter, 0, 512f);
        broadcast(Intent.ACTION_SCREEN_ON);
        // Screen on does not save, while screen off stores the 12 pending steps.
        assertEquals(0, storedSteps());
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(12, storedSteps());
        service.onDestroy();
        service = startService(new Intent(app, StepService.class));

        // Setting the date to yesterday makes the date-change broadcast treat today as a new day
        // and reset every total.
        service.currentDate = AppUtils.formatDate(System.currentTimeMillis() - 24 * 3600 * 1000L);
        broadcast(Intent.ACTION_DATE_CHANGED);
        assertEquals(0, service.stepCount);
        assertEquals(0, StepEvents.stepData.getValue().stepCount);
        send(counter, 0, 520f);
        send(counter, 0, 523f);
        assertEquals(3, service.stepCount);
        // The new day's distance grows from 0, not from yesterday's 12 steps.
        assertEquals(2.1f, StepEvents.stepData.getValue().distance, 0.01f);
    }

    @Test
    public void commandsPauseResumeRepostAndSetTheTotal() throws Exception {
        Sensor counter = addSensor(Sensor.TYPE_STEP_COUNTER);
        StepService service = startService(new Intent(app, StepService.class));
        send(counter, 0, 100f);
        send(counter, 0, 105f);
        // Action 0 pauses counting, so the move from 105 to 110 is ignored.
        command(service, 0);
        send(counter, 0, 110f);
        assertEquals(5, service.stepCount);
        command(service, 1);
        // After action 1 resumes, the first reading, 111, is a new baseline, so only 111 to 113
        // adds 2.
        send(counter, 0, 111f);
        send(counter, 0, 113f);
        assertEquals(7, service.stepCount);

        StepRecord shown = StepEvents.stepData.getValue();
        // Action 2 reposts the totals as a new record object holding the same count.
        command(service, 2);
        assertNotSame(shown, StepEvents.stepData.getValue());
        assertEquals(7, StepEvents.stepData.getValue().stepCount);

        Intent set = new Intent(app, StepService.class).putExtra("action", 3).putExtra("extra_step_count", 500);
        service.onStartCommand(set, 0, 1);
        settle();
        assertEquals(500, service.stepCount);
        // Setting 500 leaves the stored sum at 493, which is 500 less the 7 steps the service
        // already held unsaved.
        assertEquals(493, storedSteps());
        // The first reading after setting the total is again a baseline, so 120 to 121 adds one
        // step.
        send(counter, 0, 120f);
        send(counter, 0, 121f);
        assertEquals(501, service.stepCount);
    }

    private static void command(StepService service, int action) {
        // The intent has no component since onStartCommand is called directly; only the action
        // extra is read here.
        service.onStartCommand(new Intent().putExtra("action", action), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
