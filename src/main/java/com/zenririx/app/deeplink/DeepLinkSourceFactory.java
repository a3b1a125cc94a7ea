/*
 * Builds a launch-link source: the intent feeds ExtrasLinkSource and the context feeds
 * ChainedLinkSource.
 */
package com.zenririx.app.deeplink;

import android.content.Context;
import android.content.Intent;

public class DeepLinkSourceFactory {

    private Intent intent;
    private Context context;

    public DeepLinkSourceFactory(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    public <T extends DeepLinkSource> T create(Class<T> type) {
        if (type == ExtrasLinkSource.class) {
            return type.cast(new ExtrasLinkSource(intent));
        }
        // Every other requested type gets a ChainedLinkSource, and cast throws ClassCastException
        // if the type is some other implementation.
        return type.cast(new ChainedLinkSource(context));
    }
}
