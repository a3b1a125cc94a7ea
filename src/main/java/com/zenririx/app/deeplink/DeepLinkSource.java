package com.zenririx.app.deeplink;

import android.net.Uri;

import com.zenririx.app.util.Action;
import com.zenririx.app.util.Callback;

/**
 * Somewhere a launch link may come from. Exactly one of the three is called.
 */
public interface DeepLinkSource {
    void resolve(Callback<Uri> onFound, Action onMissing, Callback<Exception> onError);
}
