/*
 * Static helpers with no shared state other than the channel ID, which ties the notification
 * channel created here to the notifications built on it.
 */
package app.walkfunny.core.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.nxtech.app.walkfunny.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own helpers for the status bar, the day's date and the step notification.
 */
public class AppUtils {
    public static final String CHANNEL_ID = "step_count";

    /**
     * Height in pixels of the status bar, 0 where the platform gives none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimension, and the check below
        // then yields a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The local date of the given instant, the same string for every instant of one day.
     */
    public static String formatDate(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the default time zone, and Locale.US keeps the digits ASCII whatever the device
        // language is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * The ongoing notification that shows today's step count.
     */
    public static Notification buildStepNotification(Context context, String stepCount) {
        // Channels exist only from API 26 on. Creating a channel with an existing ID keeps that
        // channel's importance as it stands, so each call can repeat the creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Low importance shows the notification without sound, and ongoing stops the user from
        // swiping it away.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_directions)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.step_notification, stepCount))
                .setOngoing(true)
                .build();
    }
}
