/*
 * Keeps the last constructed holder in a static field, so code without a Context can reach its
 * Firebase Analytics instance.
 */
package com.zenririx.app.firebase2;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHolder {

    private static AnalyticsHolder instance;
    public FirebaseAnalytics analytics;

    public AnalyticsHolder(Context context) {
        instance = this;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Null until the constructor first runs; each later construction replaces it.
     */
    public static AnalyticsHolder getInstance() {
        return instance;
    }
}
