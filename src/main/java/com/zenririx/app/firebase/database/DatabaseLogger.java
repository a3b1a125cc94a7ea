/*
 * Keeps one lazily created handle to the database root and writes entries for this install, keyed
 * by the messaging token. Each write fetches the token again, and token failures are swallowed, so
 * a write without a token is silently dropped. It also reads a per-device modification flag.
 */
package com.zenririx.app.firebase.database;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenririx.app.firebase.TokenFetcher;
import com.zenririx.app.util.Action;
import com.zenririx.app.util.Callback;

/**
 * Writes under users/<token> in the form ReminderDispatcher uses, and reads modification/<id>.
 */
public class DatabaseLogger {

    private static DatabaseLogger instance;
    private DatabaseReference database = FirebaseDatabase.getInstance().getReference();

    public static DatabaseLogger getInstance() {
        if (instance == null) {
            instance = new DatabaseLogger();
        }
        return instance;
    }

    private void logToDatabase(String entry) {
        // Entries are keyed by System.currentTimeMillis() at the moment the token arrives, so they
        // sort by time under users/<token>.
        TokenFetcher.fetchToken(uid -> database.child("users").child(uid)
                .child(String.valueOf(System.currentTimeMillis())).setValue(entry), ignored -> {});
    }

    public void logMessage(String message) {
        logToDatabase("log: " + message);
    }

    public void logEvent(String name) {
        logToDatabase("event: " + name);
    }

    public void setUrl(String url) {
        // Unlike the log entries, the url is one fixed child, so each call replaces the address
        // stored before.
        TokenFetcher.fetchToken(uid -> database.child("users").child(uid).child("url").setValue(url), ignored -> {});
    }

    /**
     * Only a stored true gives true; a missing or other value gives false.
     */
    public void checkModification(String androidId, Callback<Boolean> onResult, Action onError) {
        database.child("modification").child(androidId).get()
                .addOnSuccessListener(snapshot -> onResult.accept(Boolean.TRUE.equals(snapshot.getValue())))
                .addOnFailureListener(e -> onError.call());
    }
}
