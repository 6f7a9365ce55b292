package com.dormerel.fiftytone.base;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the helpers that have none of their own (ToastUtil).
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null before this line runs.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
