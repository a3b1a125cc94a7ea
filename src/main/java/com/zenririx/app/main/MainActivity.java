/*
 * Hosts one WebView and hands it, along with lazily built helpers, to a router through MainHost.
 * The router decides what to load. The constructor creates a MainRouter, which registers itself as
 * startListener, and onCreate then calls its refresh. The layout and WebView are built on first
 * use by openPage, loadUrl or loadDefaultPage, not in onCreate. Back presses go to whichever
 * Signal the router last installed with setBackHandler.
 */
package com.zenririx.app.main;

import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenririx.app.R;
import com.zenririx.app.util.AlarmScheduler;
import com.zenririx.app.util.BrowserWebClient;
import com.zenririx.app.util.Base64Decoder;
import com.zenririx.app.util.Signal;
import com.zenririx.app.util.Refreshable;
import com.zenririx.app.util.UrlChangeListener;
import com.zenririx.app.util.Preferences;
import com.zenririx.app.deeplink.DeepLinkSourceFactory;
import com.zenririx.app.web.monitor.WebPageMonitor;

import java.util.Objects;

public class MainActivity extends AppCompatActivity implements MainHost, KeyEvent.Callback {
    private Refreshable startListener;
    private AlarmScheduler alarmScheduler;
    private Preferences preferences;
    private WebPageMonitor webController;
    private Signal backHandler;
    private ProgressBar progressBar;
    private ConstraintLayout progressLayout;
    private WebView webView;
    private DeepLinkSourceFactory linkSourceFactory;
    private BrowserWebClient webClient;

    public MainActivity() {
        // The router stores itself in startListener through register; without this call,
        // startListener would be null when onCreate calls refresh.
        new MainRouter(this);
    }

    /**
     * Sleeps and then runs the task on the same new background thread, so any task that touches
     * views must wrap itself in runOnUiThread, as the progress handler does. Exceptions, including
     * an interrupted sleep, are printed and not rethrown.
     */
    public static void runDelayed(final Runnable runnable, final int delayMillis) {
        new Thread(() -> {
            try {
                Thread.sleep(delayMillis);
                runnable.run();
            } catch (Exception e) {
                System.err.println(e);
            }
        }).start();
    }

    /**
     * Inflates the layout and configures the WebView. Callers run it only while webView is null,
     * so it happens once; getWebController returns null until it has run.
     */
    private void initWebView() {
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progressBar);
        progressLayout = findViewById(R.id.progress);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Kept in a field because openPage adds URL listeners to this client and WebPageMonitor is
        // given the same instance.
        webClient = new BrowserWebClient();
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // A new load below 100 shows the bar and overlay again after an earlier completed
                // load hid them.
                if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                if (progress < 100 && progressLayout.getVisibility() == ProgressBar.GONE) {
                    progressLayout.setVisibility(ProgressBar.VISIBLE);
                }
                progressBar.setProgress(progress);
                // Reaching 100 hides both views after a 500 ms delay, for example 100 at t = 0
                // hides them at about t = 500 ms.
                if (progress == 100) {
                    // Views may only be changed on the UI thread
                    runDelayed(() -> runOnUiThread(() -> {
                        progressBar.setVisibility(ProgressBar.GONE);
                        progressLayout.setVisibility(ProgressBar.GONE);
                    }), 500);
                }
            }
        });
        // Keeps the WebView's default agent string and appends a fixed suffix to it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " MobileAppClient/Android/0.9");
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webController = new WebPageMonitor(webView, webClient, this);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    @Override
    public Preferences getPreferences() {
        // Created on first request and reused afterwards; getAlarmScheduler and
        // getLinkSourceFactory follow the same pattern.
        if (preferences == null) {
            preferences = new Preferences(this);
        }
        return preferences;
    }

    @Override
    public void setBackHandler(Signal backHandler) {
        this.backHandler = backHandler;
    }

    @Override
    public void register(Refreshable refreshable) {
        startListener = refreshable;
    }

    @Override
    public void openPage(UrlChangeListener listener) {
        // Builds the WebView first so that webClient exists before the listener is added to it.
        if (webView == null) {
            initWebView();
        }
        webClient.addUrlChangeListener(listener);
    }

    @Override
    public void loadUrl(String url) {
        // Both initialization and loading run on the UI thread, so this may be called from
        // background callbacks.
        runOnUiThread(() -> {
            if (webView == null) {
                initWebView();
            }
            webView.loadUrl(url);
        });
    }

    @Override
    public AlarmScheduler getAlarmScheduler() {
        if (alarmScheduler == null) {
            alarmScheduler = new AlarmScheduler(this);
        }
        return alarmScheduler;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public boolean hasNotificationExtra() {
        // True only when the launch intent carries a non-empty "Notification" string extra.
        return getIntent().getStringExtra("Notification") != null && !Objects.equals(getIntent().getStringExtra("Notification"), "");
    }

    @Override
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void goBack() {
        // Requires initWebView to have run; goBack, canGoBack and getPreviousUrl all dereference
        // webView directly.
        webView.goBack();
    }

    @Override
    public WebPageMonitor getWebController() {
        return webController;
    }

    @Override
    public DeepLinkSourceFactory getLinkSourceFactory() {
        if (linkSourceFactory == null) {
            linkSourceFactory = new DeepLinkSourceFactory(getIntent(), this);
        }
        return linkSourceFactory;
    }

    @Override
    public String getPreviousUrl() {
        // Returns the history entry just before the current one. With history [A, B] and index 1
        // it returns A; at index 0 it returns null.
        WebBackForwardList history = webView.copyBackForwardList();
        String url = null;
        int i = history.getCurrentIndex();
        if (i > 0) {
            url = history.getItemAtIndex(i - 1).getUrl();
        }
        return url;
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void loadDefaultPage() {
        runOnUiThread(() -> {
            if (webView == null) {
                initWebView();
            }
            // Loads a fixed encoded address, decoded at call time, on the UI thread.
            webView.loadUrl(Base64Decoder.decode("aHR0cHM6Ly9tLnNodG9zcy5jb20vZ2FtZS9ibHVlLWJpcmQv"));
        });
    }

    @Override
    public void onBackPressed() {
        // Depends on the router having called setBackHandler first; backHandler is null until
        // then.
        backHandler.fire();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before any view is created.
        setTheme(R.style.SplashTheme);
        super.onCreate(savedInstanceState);
        startListener.refresh();
    }

    @Override
    public FirebaseAnalytics getAnalytics() {
        // Looks up the analytics instance on every call instead of caching it.
        return FirebaseAnalytics.getInstance(this);
    }
}
