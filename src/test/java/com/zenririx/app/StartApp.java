package com.zenririx.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;
import com.zenririx.app.alarm.AlarmReceiver;
import com.zenririx.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app with Robolectric as the Android host: mvn test -Dtest=StartApp, with -Dalarm to
 * fire the reminder alarm, else -Dextra.NAME=VALUE for the launching intent's extras and
 * -Dvisit=URL,URL for pages the WebView then moves to. Prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final String ANDROID_ID = "9774d56d682e549c";

    /**
     * Lets the main looper and the app's background work run until they settle, collecting
     * garbage once on the way, as a device may at any time.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            if (i == 1) {
                System.gc();
            }
        }
    }

    /** Does the host's part of a start: the device's id and Picasso's provider of the manifest. */
    static void setUpHost() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenririx.app.com.squareup.picasso");
    }

    static MainActivity launch(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Fires the alarm as the system does, and gives back the notifications posted. */
    static List<Notification> fireAlarm() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // the system makes the receiver of the manifest and hands it the alarm's broadcast
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        settle();
        return new ArrayList<>(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setUpHost();
        if (System.getProperty("alarm") != null) {
            for (Notification notification : fireAlarm()) {
                System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " / "
                        + notification.extras.get(Notification.EXTRA_TEXT) + (notification.extras.get(Notification.EXTRA_PICTURE) != null ? " / with picture" : " / no picture"));
            }
        } else {
            Intent intent = new Intent(app, MainActivity.class);
            System.getProperties().stringPropertyNames().stream().filter(name -> name.startsWith("extra."))
                    .forEach(name -> intent.putExtra(name.substring(6), System.getProperty(name)));
            MainActivity activity = launch(intent);
            WebView webView = activity.findViewById(R.id.webView);
            ShadowWebView web = shadowOf(webView);
            System.out.println("loaded: " + web.getLastLoadedUrl());
            for (String url : System.getProperty("visit", "").split(",")) {
                if (url.isEmpty()) continue;
                web.pushEntryToHistory(url);
                web.getWebViewClient().doUpdateVisitedHistory(webView, url, false);
                web.getWebViewClient().onPageFinished(webView, url);
                settle();
                System.out.println("visited: " + url + ", script run: " + web.getLastEvaluatedJavascript());
                ReflectionHelpers.setField(web, "lastEvaluatedJavascript", null);
            }
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                System.out.println("alarm: in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000 + " s, every " + alarm.getIntervalMs() / 1000 + " s");
            }
        }
        System.out.println("database: " + FirebaseDatabase.getInstance().getReference().get().getResult().getValue());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("FirebaseAnalytics") || item.tag.equals("AppEventsLogger")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
