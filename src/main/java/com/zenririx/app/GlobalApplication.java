/*
 * Creates the shared Preferences, Facebook and analytics holders at app start, before any activity
 * or receiver in the process asks for them.
 */
package com.zenririx.app;

import android.app.Application;

import com.zenririx.app.facebook.FacebookHolder;
import com.zenririx.app.firebase2.AnalyticsHolder;
import com.zenririx.app.util.Preferences;

public class GlobalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new Preferences(this);
        new FacebookHolder(this);
        new AnalyticsHolder(this);
    }
}
