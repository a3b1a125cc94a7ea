/*
 * BrowserWebClient calls it with the previous and new URL whenever visited history updates.
 */
package com.zenririx.app.util;

public interface UrlChangeListener {
    void onUrlChanged(String oldUrl, String newUrl);
}
