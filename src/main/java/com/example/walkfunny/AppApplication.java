package com.example.walkfunny;

import android.annotation.SuppressLint;
import android.app.Application;

public class AppApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so code without a Context can reach the application object.
        instance = this;
    }
}
