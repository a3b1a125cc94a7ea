// Stand-in for the Firebase Remote Config server, which can't be reached from here: the published
// values are the JSON object in the file that system property firebase.remoteconfig.file names.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private JsonObject values = new JsonObject();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Reads the published values and makes them the active ones; a missing or unreadable file
     * fails the task.
     */
    public Task<Boolean> fetchAndActivate() {
        try (Reader reader = new FileReader(System.getProperty("firebase.remoteconfig.file", ""))) {
            values = JsonParser.parseReader(reader).getAsJsonObject();
            return Tasks.forResult(true);
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * A string value as it is, any other JSON value as its JSON text, a missing key "".
     */
    public String getString(String key) {
        JsonElement value = values.get(key);
        if (value == null) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
