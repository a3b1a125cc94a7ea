/*
 * WebView client that loads links in the same WebView and passes WebView events to registered
 * listeners: URL changes with the previous URL, finished pages, and unhandled key events.
 * Listeners are kept in lists, called in registration order, and never removed.
 */
package com.zenririx.app.util;

import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class BrowserWebClient extends WebViewClient {
    List<PageFinishedListener> pageFinishedListeners = new ArrayList<>();
    /**
     * Starts empty, so the first URL change reports "" as the old URL.
     */
    private String lastUrl = "";
    private List<UrlChangeListener> urlChangeListeners = new ArrayList<>();
    private List<Callback<KeyEvent>> keyEventListeners = new ArrayList<>();

    public void addKeyEventListener(Callback<KeyEvent> keyEventListener) {
        this.keyEventListeners.add(keyEventListener);
    }

    public void addPageFinishedListener(PageFinishedListener listener) {
        pageFinishedListeners.add(listener);
    }

    public void addUrlChangeListener(UrlChangeListener listener) {
        urlChangeListeners.add(listener);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        for(UrlChangeListener listener: urlChangeListeners) {
            listener.onUrlChanged(lastUrl, url);
        }
        // Updated only after notifying, so listeners get both the old and the new URL.
        lastUrl = url;
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        for(PageFinishedListener listener: pageFinishedListeners)
            listener.onPageFinished(url);
        super.onPageFinished(view, url);
        // Cookies are written to storage after each finished page so they persist across restarts.
        CookieManager.getInstance().flush();
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
        for(Callback<KeyEvent> listener: keyEventListeners) {
            listener.accept(event);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Loading the URL here and returning true keeps the navigation in this WebView. The
        // deprecated overload below does the same on API levels before 24.
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
