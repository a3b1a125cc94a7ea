/*
 * Shared Robolectric base for the app tests. Before each test it clears the users and modification
 * nodes, drops any deferred link, publishes an empty config and sets up the host, so no test sees
 * another's data. Helpers launch MainActivity through StartApp, expose the WebView shadow, and
 * read the install's token and its database entries.
 */
package com.zenririx.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.facebook.applinks.AppLinkData;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenririx.app.main.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Launches the app as StartApp does, with an empty database, no deferred link and an empty
 * published config (a link's page opens once the config fetch ends).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String ANDROID_ID = StartApp.ANDROID_ID;

    @Before
    public void reset() throws IOException {
        // Setting null removes the node, so user() sees only the current test's writes.
        FirebaseDatabase.getInstance().getReference().child("users").setValue(null);
        FirebaseDatabase.getInstance().getReference().child("modification").setValue(null);
        AppLinkData.setDeferredLink(null);
        publish("{}");
        StartApp.setUpHost();
    }

    static void publish(String config) throws IOException {
        File file = File.createTempFile("remoteconfig", ".json");
        file.deleteOnExit();
        // Wraps the JSON under the key config; for example, publish("{}") writes {"config": {}}.
        Files.writeString(file.toPath(), "{\"config\": " + config + "}");
        System.setProperty("firebase.remoteconfig.file", file.getPath());
    }

    /** Launches MainActivity with the given extras, as name, value pairs. */
    static MainActivity launch(String... extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Extras come as name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return StartApp.launch(intent);
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    static String token() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    /** The entries under users/<token>. */
    static Map<?, ?> user() {
        // Gives null when nothing is stored for the token yet.
        return (Map<?, ?>) FirebaseDatabase.getInstance().getReference().child("users").child(token()).get().getResult().getValue();
    }
}
