package com.zenririx.app.url;

import android.net.Uri;

import com.zenririx.app.util.Callback;

/**
 * The link with query parameter modification added. A link that is not http or https is an error.
 */
public class PlainUrlBuilder implements UrlBuilder {

    private Boolean modification;

    public PlainUrlBuilder(Boolean modification) {
        this.modification = modification;
    }

    @Override
    public void build(Uri link, String token, String androidId, Callback<Uri> onSuccess, Callback<Exception> onError) {
        if (!"http".equals(link.getScheme()) && !"https".equals(link.getScheme())) {
            onError.accept(new IllegalArgumentException("not a web link: " + link));
            return;
        }
        onSuccess.accept(link.buildUpon().appendQueryParameter("modification", String.valueOf(modification)).build());
    }
}
