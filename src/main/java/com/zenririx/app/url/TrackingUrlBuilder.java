/*
 * Adds tracking parameters before PlainUrlBuilder's scheme check and its modification parameter,
 * so they come before modification in the query.
 */
package com.zenririx.app.url;

import android.net.Uri;

import com.zenririx.app.util.Callback;

/**
 * The link with token, android_id and then modification added.
 */
public class TrackingUrlBuilder extends PlainUrlBuilder {

    public TrackingUrlBuilder(Boolean modification) {
        super(modification);
    }

    @Override
    public void build(Uri link, String token, String androidId, Callback<Uri> onSuccess, Callback<Exception> onError) {
        Uri tracked = link.buildUpon().appendQueryParameter("token", token).appendQueryParameter("android_id", androidId).build();
        super.build(tracked, token, androidId, onSuccess, onError);
    }
}
