package com.zenririx.app.url;

import android.net.Uri;

import com.zenririx.app.util.Callback;

/**
 * Makes the page address to open from a launch link.
 */
public interface UrlBuilder {
    void build(Uri link, String token, String androidId, Callback<Uri> onSuccess, Callback<Exception> onError);
}
