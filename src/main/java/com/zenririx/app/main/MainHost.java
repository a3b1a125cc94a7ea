/*
 * Declares what MainRouter needs from the activity: loading pages and moving through WebView
 * history, installing a back-press handler, reading launch-intent data and the device ID, and
 * reaching preferences, analytics, alarms and the page monitor.
 */
package com.zenririx.app.main;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenririx.app.deeplink.DeepLinkSourceFactory;
import com.zenririx.app.web.monitor.WebPageMonitor;
import com.zenririx.app.util.AlarmScheduler;
import com.zenririx.app.util.ListenerRegistrar;
import com.zenririx.app.util.Preferences;
import com.zenririx.app.util.Signal;
import com.zenririx.app.util.UrlChangeListener;

public interface MainHost extends ListenerRegistrar {
    /**
     * Replaces any earlier handler; MainActivity fires it on each back press.
     */
    void setBackHandler(Signal backHandler);

    void openPage(UrlChangeListener listener);

    void close();

    boolean hasNotificationExtra();

    String getAndroidId();

    DeepLinkSourceFactory getLinkSourceFactory();

    Preferences getPreferences();

    void goBack();

    boolean canGoBack();

    void loadUrl(String url);

    WebPageMonitor getWebController();

    /**
     * Null when no earlier history entry exists.
     */
    String getPreviousUrl();

    void loadDefaultPage();

    FirebaseAnalytics getAnalytics();

    AlarmScheduler getAlarmScheduler();
}
