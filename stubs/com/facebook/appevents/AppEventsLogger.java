// Stand-in for Facebook's app events service, which can't be reached from here: each call goes to
// the Android log under the tag AppEventsLogger.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.i("AppEventsLogger", "logPurchase " + amount + " " + currency);
    }

    public void logEvent(String name, Bundle params) {
        Log.i("AppEventsLogger", "logEvent " + name + " " + params);
    }
}
