/*
 * Exercises WebPageMonitor and EventLogger through a launched MainActivity. A config with two
 * triggers, two events and one modificator is published, and pages are finished through the
 * WebViewClient. Each test then checks the scripts run, the entries under users/<token> and the
 * Facebook and Firebase logs. The remaining tests cover how the modification flag affects scripts,
 * and EventLogger's rules for null events and parameters.
 */
package com.zenririx.app;

import static org.junit.Assert.assertEquals;

import com.google.firebase.database.FirebaseDatabase;
import com.zenririx.app.firebase.remoteconfig.model.EventConfig;
import com.zenririx.app.firebase.remoteconfig.model.EventParam;
import com.zenririx.app.firebase.remoteconfig.model.FacebookEvent;
import com.zenririx.app.firebase.remoteconfig.model.FirebaseEvent;
import com.zenririx.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class WebPageMonitorTest extends AppTest {

    /**
     * Trigger regexes must match the whole URL; purchase captures the amount and a three-letter
     * currency, which fill the Firebase params whose values are null.
     */
    static final String CONFIG = "{\"triggers\": [{\"url\": \".*/welcome\", \"event\": \"registration\"},"
            + " {\"url\": \".*/paid\\\\?amount=([0-9.]+)&currency=([A-Z]{3})\", \"event\": \"purchase\"}],"
            + " \"events\": [{\"name\": \"registration\", \"once\": true,"
            + " \"facebookEvent\": {\"name\": \"fb_mobile_complete_registration\", \"params\": [{\"name\": \"method\", \"value\": \"web\"}]},"
            + " \"firebaseEvent\": {\"name\": \"sign_up\", \"params\": [{\"name\": \"method\", \"value\": \"web\"}]}},"
            + " {\"name\": \"purchase\", \"facebookEvent\": {\"name\": \"fb_mobile_purchase\"},"
            + " \"firebaseEvent\": {\"name\": \"purchase\", \"params\": [{\"name\": \"value\"}, {\"name\": \"currency\"}]}}],"
            + " \"modificators\": [{\"url\": \".*/welcome\", \"script\": \"document.title = 'hi'\"}]}";

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    /** Finishes loading each page, as the engine would, and gives back the scripts run. */
    static List<String> visit(MainActivity activity, String... pages) throws Exception {
        ShadowWebView web = web(activity);
        String[] scripts = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            // Clearing the shadow's last script first means a page that runs no script reads back
            // null instead of the previous one.
            ReflectionHelpers.setField(web, "lastEvaluatedJavascript", null);
            web.getWebViewClient().onPageFinished(activity.findViewById(R.id.webView), "https://example.org" + pages[i]);
            StartApp.settle();
            scripts[i] = web.getLastEvaluatedJavascript();
        }
        return Arrays.asList(scripts);
    }

    @Test
    public void finishedPagesLogTheirEventsAndRunScripts() throws Exception {
        publish(CONFIG);
        // Visiting /welcome twice shows that the script runs on every match, while the
        // registration event marked once is logged a single time.
        List<String> scripts = visit(launch("link", "https://example.org/"), "/welcome", "/welcome", "/paid?amount=4.99&currency=USD", "/other");
        assertEquals(Arrays.asList("document.title = 'hi'", "document.title = 'hi'", null, null), scripts);
        // Sorted values: the two event entries plus the launch page stored as url; /other matches
        // no trigger.
        assertEquals("[event: purchase, event: registration, https://example.org/?modification=false]", user().values().stream().sorted().toList().toString());
        // Facebook's purchase is sent as logPurchase with the captured amount and currency, not as
        // fb_mobile_purchase.
        assertEquals("[logEvent fb_mobile_complete_registration Bundle[{method=web}], logPurchase 4.99 USD]", logs("AppEventsLogger").toString());
        assertEquals("[logEvent sign_up Bundle[{method=web}], logEvent purchase Bundle[{value=4.99, currency=USD}]]", logs("FirebaseAnalytics").toString());
    }

    @Test
    public void modificationTurnsScriptsOff() throws Exception {
        publish(CONFIG);
        FirebaseDatabase.getInstance().getReference().child("modification").child(ANDROID_ID).setValue(true);
        // With modification true no script runs, yet both events still reach Facebook.
        assertEquals(Arrays.asList(null, null), visit(launch("link", "https://example.org/"), "/welcome", "/paid?amount=1&currency=EUR"));
        assertEquals(2, logs("AppEventsLogger").size());
    }

    static EventParam param(String name, String value) {
        EventParam param = new EventParam();
        param.name = name;
        param.value = value;
        return param;
    }

    @Test
    public void eventLoggerRules() throws Exception {
        // A null event is ignored, adding nothing to the database or to either log.
        EventLogger.logEvent(null, "1");
        EventConfig event = new EventConfig();
        event.name = "purchase";
        event.facebookEvent = new FacebookEvent();
        event.facebookEvent.name = "fb_mobile_purchase";
        // A Facebook purchase given only an amount and no currency logs nothing to Facebook, as
        // the empty AppEventsLogger list shows.
        EventLogger.logEvent(event, "4.99");
        event.facebookEvent = null;
        event.firebaseEvent = new FirebaseEvent();
        event.firebaseEvent.name = "purchase";
        // Params take values by position: a gets values[0], "1"; b keeps its fixed x; c, at index
        // 2, has no value and is left out, giving {a=1, b=x}.
        event.firebaseEvent.params = Arrays.asList(param("a", null), param("b", "x"), param("c", null));
        EventLogger.logEvent(event, "1", "2");
        StartApp.settle();
        assertEquals("[event: purchase]", user().values().stream().distinct().toList().toString());
        assertEquals("[]", logs("AppEventsLogger").toString());
        assertEquals("[logEvent purchase Bundle[{a=1, b=x}]]", logs("FirebaseAnalytics").toString());
    }
}
