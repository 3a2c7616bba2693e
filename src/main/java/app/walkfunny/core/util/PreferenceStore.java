/*
 * Opens one app-private preferences file named after the package and shares it through the static
 * instance; the splash screen's FIRST flag is stored here.
 */
package app.walkfunny.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's shared preferences; the application creates the instance when it starts.
 */
public class PreferenceStore {
    public static PreferenceStore instance;

    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
