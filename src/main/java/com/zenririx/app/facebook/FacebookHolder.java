/*
 * Keeps the last constructed holder in a static field, so code without a Context can reach its app
 * events logger.
 */
package com.zenririx.app.facebook;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class FacebookHolder {

    private static FacebookHolder instance;
    public AppEventsLogger sdk;

    public FacebookHolder(Context context) {
        instance = this;
        sdk = AppEventsLogger.newLogger(context);
    }

    /**
     * Null until the constructor first runs.
     */
    public static FacebookHolder getInstance() {
        return instance;
    }
}
