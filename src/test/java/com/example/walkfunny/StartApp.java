/*
 * Runs the whole start path once and leaves a picture of the result instead of asserting: splash,
 * consent when shown, main screen, step service, then the drawn screen and its visible texts.
 * Native graphics mode makes drawing produce real pixels. The qualifiers give a 360 by 640 dp
 * screen at xxhdpi, which is 1080 by 1920 px.
 */
package com.example.walkfunny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.walkfunny.activity.MainActivity;
import com.example.walkfunny.activity.SplashActivity;
import com.example.walkfunny.service.StepService;
import com.nxtech.app.walkfunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.FutureTask;

/**
 * Starts the app as Android would, under Robolectric: SplashActivity, agreement on the first-run
 * dialog, the main screen and the step service it starts. Writes target/main-screen.png and
 * prints the texts on the screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // No dialog is shown when consent was already given, and then only the timer runs.
        if (consent != null) {
            consent.findViewById(R.id.agree_btn).performClick();
        }
        // Three seconds covers the splash's timed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();

        // MainFragment started the service through the application. Its intent is replayed into a
        // service built here, with start flags 0 and start ID 1.
        Intent serviceIntent = shadowOf(main.getApplication()).getNextStartedService();
        Robolectric.buildService(StepService.class, serviceIntent).create().startCommand(0, 1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so waiting on an empty task
        // returns only after every task queued before it has run.
        FutureTask<Void> todayRead = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(todayRead);
        todayRead.get();
        // A short idle delivers whatever those tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen, drawn to target/main-screen.png, shows:");
        printTexts(screen);
    }

    /**
     * Walks the view tree depth first and prints only the TextViews currently shown, skipping
     * hidden ones.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
