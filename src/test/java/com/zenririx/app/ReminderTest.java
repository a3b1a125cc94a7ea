/*
 * Checks the reminder flow. A published push config schedules one repeating RTC_WAKEUP alarm aimed
 * at AlarmReceiver. Firing the alarm posts a notification built from the current config, with its
 * picture loaded from a local HTTP server. An empty or unparsable config reaches
 * RemoteConfigLoader's error callback.
 */
package com.zenririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.zenririx.app.alarm.AlarmReceiver;
import com.zenririx.app.firebase.remoteconfig.RemoteConfigLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ReminderTest extends AppTest {

    /**
     * By PushConfig's comment, trigger 60000 is a one-minute first delay and interval 3600000 is
     * one hour; %s takes the picture address.
     */
    static final String PUSH = "{\"push\": {\"title\": \"Come back\", \"text\": \"Play on\", \"bigPicture\": \"%s\", \"trigger\": 60000, \"interval\": 3600000}}";

    @Test
    public void pushConfigSetsARepeatingAlarm() throws Exception {
        // Nothing serves this picture address; this test inspects only the alarm.
        publish(String.format(PUSH, "http://127.0.0.1:1/none.png"));
        launch("link", "https://example.org/");
        // Launching twice must still leave one alarm, so setting it again replaces the alarm
        // rather than adding one.
        launch("link", "https://example.org/");
        Application app = RuntimeEnvironment.getApplication();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
        assertEquals(3600000, alarms.get(0).getIntervalMs());
        // Each launch settles with at least 40 × 50 ms of real sleep, so less than 60000 remains;
        // the lower bound allows for that slack.
        long delay = alarms.get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(delay > 50000 && delay <= 60000);
        assertEquals(new Intent(app, AlarmReceiver.class).getComponent(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent());
    }

    @Test
    public void alarmShowsTheReminder() throws Exception {
        byte[] picture = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/picture.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? picture.length : -1);
            if (found) {
                exchange.getResponseBody().write(picture);
            }
            exchange.close();
        });
        server.start();
        try {
            String address = "http://127.0.0.1:" + server.getAddress().getPort();
            publish(String.format(PUSH, address + "/picture.png"));
            // fireAlarm calls AlarmReceiver directly and returns every posted notification; index
            // 0 is the only one so far.
            Notification notification = StartApp.fireAlarm().get(0);
            assertEquals("Reminder", notification.getChannelId());
            assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Play on", notification.extras.getString(Notification.EXTRA_TEXT));
            assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
            // The content intent carries Notification=YES, the extra that MainActivityTest uses to
            // log a click.
            assertEquals("YES", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("Notification"));
            assertTrue(user().containsValue("log: send notification"));

            publish(String.format(PUSH, address + "/missing.png"));
            notification = StartApp.fireAlarm().get(0);
            assertEquals("Play on", notification.extras.getString(Notification.EXTRA_TEXT));
            assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        } finally {
            server.stop(0);
        }
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        System.clearProperty("firebase.remoteconfig.file");
        assertTrue(StartApp.fireAlarm().isEmpty());
    }

    @Test
    public void emptyOrBrokenConfigIsAnError() throws Exception {
        List<Object> results = new ArrayList<>();
        // "" becomes an empty string, which Gson parses to null and load reports as an empty
        // config; "{not json" makes Gson throw a JsonParseException.
        for (String config : new String[]{"\"\"", "\"{not json\""}) {
            publish(config);
            // results::add serves as both callbacks, so a success would add a RemoteConfig and
            // fail the instanceof check.
            RemoteConfigLoader.load(results::add, results::add);
            StartApp.settle();
        }
        assertEquals(2, results.size());
        results.forEach(result -> assertTrue(result instanceof Exception));
    }
}
