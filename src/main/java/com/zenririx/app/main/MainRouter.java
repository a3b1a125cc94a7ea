/*
 * Chooses the page the WebView shows at startup. refresh tries an extras-based link source first,
 * then a link saved in preferences, then a chained link source whose result is saved. A URI found
 * this way goes through a modification check, a token fetch and a UrlBuilder before it is loaded.
 * A missing link or a failure at the link or modification stage, or during the token fetch or URL
 * build, falls back to the host's default page. Once a URL is built, remote config may schedule
 * repeating alarms and start the page monitor. Each path ends by installing a back handler that
 * fits the page shown.
 */
package com.zenririx.app.main;

import android.net.Uri;

import com.zenririx.app.deeplink.ChainedLinkSource;
import com.zenririx.app.deeplink.ExtrasLinkSource;
import com.zenririx.app.firebase.TokenFetcher;
import com.zenririx.app.firebase.database.DatabaseLogger;
import com.zenririx.app.firebase.remoteconfig.RemoteConfigLoader;
import com.zenririx.app.url.PlainUrlBuilder;
import com.zenririx.app.url.TrackingUrlBuilder;
import com.zenririx.app.url.UrlBuilder;
import com.zenririx.app.util.RandomStrings;
import com.zenririx.app.util.Refreshable;

public class MainRouter implements Refreshable {
    private final MainHost host;

    public MainRouter(MainHost host) {
        this.host = host;
        // Registering here is what makes MainActivity.onCreate call refresh.
        this.host.register(this);
    }

    /**
     * Records sub parameters, fetches a token, builds the URL from the URI, token and Android ID,
     * and starts logging URL changes. It then loads remote config and shows the page. Either of
     * the first two callbacks failing leads to the fallback page.
     */
    private void routeDeepLink(Uri uri, UrlBuilder builder, Boolean modification) {
        applySubParams(uri);
        TokenFetcher.fetchToken(token -> {
            if (host.hasNotificationExtra()) {
                DatabaseLogger.getInstance().logMessage("click notification");
            }
            builder.build(uri, token, host.getAndroidId(), url -> {
                // Each later URL change in the WebView is passed to the logger.
                host.openPage((oldUrl, newUrl) -> {
                    DatabaseLogger.getInstance().setUrl(newUrl);
                });
                DatabaseLogger.getInstance().setUrl(String.valueOf(url));
                RemoteConfigLoader.load(remote -> {
                    if (remote.push != null) {
                        // The stored flag shows that an alarm was scheduled earlier, so that alarm
                        // is cancelled before rescheduling and repeating alarms do not stack.
                        if (host.getPreferences().hasKey("UWIEIFE")) {
                            host.getAlarmScheduler().cancelAlarm();
                        }
                        host.getAlarmScheduler().scheduleRepeating(remote.push.trigger, remote.push.interval);
                        host.getPreferences().putString("UWIEIFE", String.valueOf(true));
                    }
                    if (remote.triggers != null && remote.events != null) {
                        // When the modification flag is true, the modificators are dropped and the
                        // monitor starts with triggers and events only.
                        if (modification) {
                            remote.modificators = null;
                        }
                        host.getWebController().start(remote.triggers, remote.events, remote.modificators);
                    }
                    // The page is shown whether or not the config contained push or trigger data,
                    // and also when loading the config fails.
                    showPage(String.valueOf(url));
                }, e -> showPage(String.valueOf(url)));
            }, e -> showFallback());
        }, e -> showFallback());
    }

    private void showPage(String url) {
        host.loadUrl(url);
        host.setBackHandler(() -> {
            // Back goes back only while the previous entry differs from the loaded url. With
            // history [url, B] at B, the previous entry equals url, so the app closes instead of
            // returning to url; at url itself canGoBack is false, so it also closes.
            if (host.canGoBack() && !url.equals(host.getPreviousUrl())) {
                host.goBack();
            } else {
                host.close();
            }
        });
    }

    // Each sub parameter is reported once; the stored key marks it as sent.
    private void applySubParams(Uri uri) {
        String sub1 = uri.getQueryParameter("sub1");
        String sub2 = uri.getQueryParameter("sub2");
        String sub3 = uri.getQueryParameter("sub3");
        String sub4 = uri.getQueryParameter("sub4");
        // Only the key's presence matters; the stored random value is never read, so each sub
        // parameter is reported once per install.
        if (sub1 != null && !sub1.equals("") && !host.getPreferences().hasKey("ERTGJIRETGJI")) {
            host.getAnalytics().setUserProperty("sub1", sub1);
            host.getPreferences().putString("ERTGJIRETGJI", RandomStrings.randomString(5));
        }
        if (sub2 != null && !sub2.equals("") && !host.getPreferences().hasKey("PAFWFOWEWEWE")) {
            host.getAnalytics().setUserProperty("sub2", sub2);
            host.getPreferences().putString("PAFWFOWEWEWE", RandomStrings.randomString(5));
        }
        if (sub3 != null && !sub3.equals("") && !host.getPreferences().hasKey("QWJEIFJIEWJF")) {
            host.getAnalytics().setUserProperty("sub3", sub3);
            host.getPreferences().putString("QWJEIFJIEWJF", RandomStrings.randomString(5));
        }
        if (sub4 != null && !sub4.equals("") && !host.getPreferences().hasKey("EIRJRGIEJRIG")) {
            host.getAnalytics().setUserProperty("sub4", sub4);
            host.getPreferences().putString("EIRJRGIEJRIG", RandomStrings.randomString(5));
        }
    }

    /**
     * The extras source is tried first and uses PlainUrlBuilder; the saved and chained links use
     * TrackingUrlBuilder.
     */
    private void start() {
        host.getLinkSourceFactory().create(ExtrasLinkSource.class).resolve(uri -> {
            DatabaseLogger.getInstance().checkModification(host.getAndroidId(), modification -> {
                        routeDeepLink(uri, new PlainUrlBuilder(modification), modification);
                    },
                    this::showFallback);
        }, () -> {
            // Once a chained link has been saved, later starts reuse it and never query the
            // chained source again.
            if (host.getPreferences().hasKey("IWOEIFEW")) {
                Uri uri = Uri.parse(host.getPreferences().getString("IWOEIFEW"));
                DatabaseLogger.getInstance().checkModification(host.getAndroidId(), modification -> {
                            routeDeepLink(uri, new TrackingUrlBuilder(modification), modification);
                        },
                        this::showFallback);
            } else {
                host.getLinkSourceFactory().create(ChainedLinkSource.class).resolve(uri -> {
                    // The link is saved before the modification check, so it persists even if that
                    // check fails.
                    host.getPreferences().putString("IWOEIFEW", String.valueOf(uri));
                    DatabaseLogger.getInstance().checkModification(host.getAndroidId(), modification -> {
                                routeDeepLink(uri, new TrackingUrlBuilder(modification), modification);
                            },
                            this::showFallback);
                }, this::showFallback, e -> showFallback());
            }
        }, e -> showFallback());
    }

    /**
     * Shows the default page with plain back handling: go back while history exists, otherwise
     * close.
     */
    private void showFallback() {
        host.loadDefaultPage();
        host.setBackHandler(() -> {
            if (host.canGoBack()) {
                host.goBack();
            } else {
                host.close();
            }
        });
    }

    @Override
    public void refresh() {
        // Runs the whole startup flow; MainActivity calls it from onCreate.
        start();
    }
}
