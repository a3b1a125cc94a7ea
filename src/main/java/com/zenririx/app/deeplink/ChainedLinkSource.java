package com.zenririx.app.deeplink;

import android.content.Context;
import android.net.Uri;

import com.facebook.applinks.AppLinkData;
import com.zenririx.app.util.Action;
import com.zenririx.app.util.Callback;

/**
 * Facebook's deferred app link, the link of the ad that led to the install; none is missing.
 * The handler may be called on a background thread.
 */
public class ChainedLinkSource implements DeepLinkSource {

    private Context context;

    public ChainedLinkSource(Context context) {
        this.context = context;
    }

    @Override
    public void resolve(Callback<Uri> onFound, Action onMissing, Callback<Exception> onError) {
        try {
            AppLinkData.fetchDeferredAppLinkData(context, appLinkData -> {
                if (appLinkData == null || appLinkData.getTargetUri() == null) {
                    onMissing.call();
                } else {
                    onFound.accept(appLinkData.getTargetUri());
                }
            });
        } catch (RuntimeException e) {
            onError.accept(e);
        }
    }
}
