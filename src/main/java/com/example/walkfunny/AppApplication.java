/*
 * Sets up process-wide singletons once at start. It keeps the Application in a static field and
 * creates the preference store, step database manager and user profile, which other code reaches
 * through their static instance fields.
 */
package com.example.walkfunny;

import android.annotation.SuppressLint;
import android.app.Application;

import app.walkfunny.core.util.PreferenceStore;

import com.example.walkfunny.core.StepDbManager;
import com.example.walkfunny.core.UserProfile;

public class AppApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceStore.instance = new PreferenceStore(this);
        StepDbManager.instance = new StepDbManager(this);
        UserProfile.instance = new UserProfile();
    }
}
