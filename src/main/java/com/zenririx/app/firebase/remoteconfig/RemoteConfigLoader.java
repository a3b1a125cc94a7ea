package com.zenririx.app.firebase.remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenririx.app.firebase.remoteconfig.model.RemoteConfig;
import com.zenririx.app.util.Callback;

public class RemoteConfigLoader {
    /**
     * Fetches and activates the published values, then parses the JSON of parameter "config". A
     * failed fetch, or an empty or unparsable value, goes to onError.
     */
    public static void load(Callback<RemoteConfig> onSuccess, Callback<Exception> onError) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                onError.accept(task.getException());
                return;
            }
            RemoteConfig config;
            try {
                config = new Gson().fromJson(remoteConfig.getString("config"), RemoteConfig.class);
            } catch (JsonParseException e) {
                onError.accept(e);
                return;
            }
            if (config == null) {
                onError.accept(new JsonParseException("empty config"));
            } else {
                onSuccess.accept(config);
            }
        });
    }
}
