/*
 * Receives the URL each time BrowserWebClient sees a page finish loading.
 */
package com.zenririx.app.util;

public interface PageFinishedListener {
    void onPageFinished(String url);
}
