/*
 * Checks MainActivity's launch path end to end. It covers the WebView settings and progress
 * display, where the opened link comes from (intent extra, stored link, deferred link or the
 * default page) and how the page address is built. It also covers what is stored under
 * users/<token>, back navigation, analytics user properties and the database modification flag.
 * Each test launches through AppTest.launch, which settles background work before anything is
 * asserted.
 */
package com.zenririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.facebook.applinks.AppLinkData;
import com.google.firebase.database.FirebaseDatabase;
import com.zenririx.app.main.MainActivity;
import com.zenririx.app.util.Base64Decoder;
import com.zenririx.app.util.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppTest {

    /**
     * The expected default page; the tests compare against the decoded value, not a literal.
     */
    static final String DEFAULT_PAGE = Base64Decoder.decode("aHR0cHM6Ly9tLnNodG9zcy5jb20vZ2FtZS9ibHVlLWJpcmQv");

    @Test
    public void startsWithItsLayoutAndWebView() throws Exception {
        WebView webView = launch().findViewById(R.id.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" MobileAppClient/Android/0.9"));
    }

    @Test
    public void progressBarShowsWhileLoadingAndHidesAt100() throws Exception {
        MainActivity activity = launch();
        ShadowWebView web = web(activity);
        View progress = activity.findViewById(R.id.progress);
        // Hidden first, so the 40% progress step has to show it again.
        progress.setVisibility(View.GONE);
        web.getWebChromeClient().onProgressChanged(activity.findViewById(R.id.webView), 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        web.getWebChromeClient().onProgressChanged(activity.findViewById(R.id.webView), 100);
        // settle lets any posted hiding work run before the visibility is read.
        StartApp.settle();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void linkInTheIntentOpensAndIsStored() throws Exception {
        MainActivity activity = launch("link", "https://example.org/start?sub1=a");
        // The intent's link gets only modification, with no token or android_id, which matches the
        // PlainUrlBuilder form.
        String page = "https://example.org/start?sub1=a&modification=false";
        assertEquals(page, web(activity).getLastLoadedUrl());
        assertEquals(page, user().get("url"));
        // back goes back, but not to the first page
        web(activity).pushEntryToHistory(page);
        web(activity).pushEntryToHistory("https://example.org/2");
        web(activity).pushEntryToHistory("https://example.org/3");
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // a failed config fetch still opens the page
        System.clearProperty("firebase.remoteconfig.file");
        // With the property cleared, the config fetch fails, yet the page still has to match the
        // one opened before.
        assertEquals(page, web(launch("link", "https://example.org/start?sub1=a")).getLastLoadedUrl());
    }

    @Test
    public void storedLinkOpensWithTracking() throws Exception {
        // A link stored under this preference key opens with token, android_id and modification
        // appended, the TrackingUrlBuilder form.
        Preferences.getInstance().putString("IWOEIFEW", "https://example.org/stored");
        assertEquals("https://example.org/stored?token=" + token() + "&android_id=" + ANDROID_ID + "&modification=false",
                web(launch()).getLastLoadedUrl());
    }

    @Test
    public void deferredLinkIsStoredAndOpens() throws Exception {
        AppLinkData.setDeferredLink(Uri.parse("https://example.org/ad"));
        String page = web(launch()).getLastLoadedUrl();
        // The deferred link is saved bare under the same key; only the opened page carries the
        // tracking parameters.
        assertEquals("https://example.org/ad", Preferences.getInstance().getString("IWOEIFEW"));
        assertEquals("https://example.org/ad?token=" + token() + "&android_id=" + ANDROID_ID + "&modification=false", page);
    }

    @Test
    public void noLinkOrABadOneOpensTheDefaultPage() throws Exception {
        // A link with a non-web scheme is rejected when the address is built, so the default page
        // opens instead.
        assertEquals(DEFAULT_PAGE, web(launch("link", "ftp://x")).getLastLoadedUrl());
        MainActivity activity = launch();
        assertEquals(DEFAULT_PAGE, web(activity).getLastLoadedUrl());
        web(activity).pushEntryToHistory(DEFAULT_PAGE);
        web(activity).pushEntryToHistory("https://example.org/2");
        // Back handling on the default page works as it does on a link page: one goBack, then
        // finish.
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subParametersGoToAnalyticsOnce() throws Exception {
        // Two launches with different sub values: only the first launch's values appear as user
        // properties.
        launch("link", "https://example.org/?sub1=a&sub2=b&sub3=c&sub4=d");
        launch("link", "https://example.org/?sub1=e&sub2=f&sub3=g&sub4=h");
        assertEquals("[setUserProperty sub1=a, setUserProperty sub2=b, setUserProperty sub3=c, setUserProperty sub4=d]",
                ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(item -> item.msg).toList().toString());
    }

    @Test
    public void everyVisitedPageIsStored() throws Exception {
        ShadowWebView web = web(launch("link", "https://example.org/"));
        // Each history update stores the new address as users/<token>/url, replacing the launch
        // page.
        web.getWebViewClient().doUpdateVisitedHistory(null, "https://example.org/next", false);
        StartApp.settle();
        assertEquals("https://example.org/next", user().get("url"));
    }

    @Test
    public void notificationClickIsLogged() throws Exception {
        Preferences.getInstance().putString("IWOEIFEW", "https://example.org/stored");
        // The extra Notification=YES, which the reminder's content intent carries, records "log:
        // click notification".
        launch("Notification", "YES");
        assertTrue(user().containsValue("log: click notification"));
    }

    @Test
    public void modificationInTheDatabaseIsPassedOn() throws Exception {
        FirebaseDatabase.getInstance().getReference().child("modification").child(ANDROID_ID).setValue(true);
        assertEquals("https://example.org/?modification=true", web(launch("link", "https://example.org/")).getLastLoadedUrl());
        // Only a stored boolean true counts; the string "yes" gives modification=false, because
        // checkModification compares with Boolean.TRUE.
        FirebaseDatabase.getInstance().getReference().child("modification").child(ANDROID_ID).setValue("yes");
        assertEquals("https://example.org/?modification=false", web(launch("link", "https://example.org/")).getLastLoadedUrl());
    }
}
