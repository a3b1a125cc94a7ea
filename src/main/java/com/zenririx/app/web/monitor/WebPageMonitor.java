package com.zenririx.app.web.monitor;

import android.app.Activity;
import android.webkit.WebView;

import com.zenririx.app.EventLogger;
import com.zenririx.app.firebase.remoteconfig.model.EventConfig;
import com.zenririx.app.firebase.remoteconfig.model.Modificator;
import com.zenririx.app.firebase.remoteconfig.model.Trigger;
import com.zenririx.app.util.BrowserWebClient;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the pages that finish loading: logs the events of matching triggers and runs the
 * scripts of matching modificators.
 */
public class WebPageMonitor {

    private WebView webView;
    private BrowserWebClient webClient;
    private Activity activity;

    public WebPageMonitor(WebView webView, BrowserWebClient webClient, Activity activity) {
        this.webView = webView;
        this.webClient = webClient;
        this.activity = activity;
    }

    /**
     * A trigger's event is logged with the groups of its url expression as values. An unknown
     * event name gives null, which EventLogger ignores. A null modificators list runs no script.
     */
    public void start(List<Trigger> triggers, List<EventConfig> events, List<Modificator> modificators) {
        webClient.addPageFinishedListener(url -> {
            for (Trigger trigger : triggers) {
                Matcher matcher = Pattern.compile(trigger.url).matcher(url);
                if (matcher.matches()) {
                    String[] values = new String[matcher.groupCount()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = matcher.group(i + 1);
                    }
                    EventLogger.logEvent(findEvent(events, trigger.event), values);
                }
            }
            if (modificators != null) {
                for (Modificator modificator : modificators) {
                    if (url.matches(modificator.url)) {
                        activity.runOnUiThread(() -> webView.evaluateJavascript(modificator.script, null));
                    }
                }
            }
        });
    }

    private static EventConfig findEvent(List<EventConfig> events, String name) {
        for (EventConfig event : events) {
            if (event.name.equals(name)) {
                return event;
            }
        }
        return null;
    }
}
