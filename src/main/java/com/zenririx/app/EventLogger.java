/*
 * Sends one configured event to a database logger and to Facebook and Firebase analytics,
 * depending on which sub-events the config carries. logEvent is the entry point and hands the
 * caller's values to both helpers. Events marked once are skipped when a key made from a fixed
 * prefix plus the event name already exists in Preferences, and that key is written after sending.
 * It relies on Preferences and the two holders already existing, as GlobalApplication.onCreate
 * creates them.
 */
package com.zenririx.app;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenririx.app.facebook.FacebookHolder;
import com.zenririx.app.firebase2.AnalyticsHolder;
import com.zenririx.app.firebase.database.DatabaseLogger;
import com.zenririx.app.firebase.remoteconfig.model.EventConfig;
import com.zenririx.app.firebase.remoteconfig.model.EventParam;
import com.zenririx.app.firebase.remoteconfig.model.FacebookEvent;
import com.zenririx.app.firebase.remoteconfig.model.FirebaseEvent;
import com.zenririx.app.util.Preferences;

import java.math.BigDecimal;
import java.util.Currency;

public class EventLogger {

    public static void logEvent(EventConfig eventConfig, String... values) {
        // A null config logs nothing at all.
        if (eventConfig != null) {
            // one-time events are remembered in the preferences once sent
            if(eventConfig.once && Preferences.getInstance().hasKey("WEWERRTJWE" + eventConfig.name)) {
                return;
            }
            // The database logger gets the name even when the config has neither a Facebook nor a
            // Firebase part.
            DatabaseLogger.getInstance().logEvent(eventConfig.name);
            if (eventConfig.facebookEvent != null) {
                logFacebookEvent(eventConfig.facebookEvent, values);
            }
            if (eventConfig.firebaseEvent != null) {
                logFirebaseEvent(eventConfig.firebaseEvent, values);
            }
            // The once-marker is written only after both sends return, so if one throws (for
            // example a bad purchase amount), no marker is stored and the event is tried again
            // next time.
            if(eventConfig.once && !Preferences.getInstance().hasKey("WEWERRTJWE" + eventConfig.name)) {
                Preferences.getInstance().putString("WEWERRTJWE" + eventConfig.name, "SENT");
            }
        }
    }

    private static void logFacebookEvent(FacebookEvent facebookEvent, String... values) {
        AppEventsLogger logger = FacebookHolder.getInstance().sdk;
        if (facebookEvent.name.equals("fb_mobile_purchase")) {
            // A purchase is logged only with exactly two values, amount then currency code, such
            // as "9.99" and "USD". Any other count logs nothing. A non-numeric amount or an
            // unknown code throws.
            if(values.length == 2) {
                logger.logPurchase(new BigDecimal(values[0]), Currency.getInstance(values[1]));
            }
        } else {
            Bundle params = new Bundle();
            if (facebookEvent.params != null) {
                for (EventParam param : facebookEvent.params)
                    params.putString(param.name, param.value);
            }
            logger.logEvent(facebookEvent.name, params);
        }
    }

    private static void logFirebaseEvent(FirebaseEvent firebaseEvent, String... values) {
        FirebaseAnalytics analytics = AnalyticsHolder.getInstance().analytics;
        Bundle params = new Bundle();
        if(firebaseEvent.params != null) {
            int i = 0;
            // i counts every param, fixed ones included, so values line up by position. With
            // params a=null, b="x", c=null and values "1","2","3", the bundle gets a=1, b=x, c=3.
            // A null-valued param with no matching value is left out.
            for (EventParam param : firebaseEvent.params) {
                if (param.value == null) {
                    if(values.length > i) {
                        params.putString(param.name, values[i]);
                    }
                } else {
                    params.putString(param.name, param.value);
                }
                i++;
            }
        }
        analytics.logEvent(firebaseEvent.name, params);
    }
}
