/*
 * Reads a launch link from the intent's extras and reports it through exactly one callback,
 * synchronously on the caller's thread.
 */
package com.zenririx.app.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.zenririx.app.util.Action;
import com.zenririx.app.util.Callback;

/**
 * The string extra "link" of the launching intent; absent or empty is missing.
 */
public class ExtrasLinkSource implements DeepLinkSource {

    private Intent intent;

    public ExtrasLinkSource(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void resolve(Callback<Uri> onFound, Action onMissing, Callback<Exception> onError) {
        String link = intent.getStringExtra("link");
        if (link == null || link.equals("")) {
            onMissing.call();
        } else {
            onFound.accept(Uri.parse(link));
        }
    }
}
