/*
 * Handles each alarm broadcast by loading remote config, then loading the configured big picture
 * through the view. If the image loads, it shows an image notification and logs "send
 * notification" under the fetched uid in Firebase Realtime Database. If the image fails, it falls
 * back to a text-only notification. A failed config load shows nothing.
 */
package com.zenririx.app.alarm;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenririx.app.firebase.TokenFetcher;
import com.zenririx.app.firebase.remoteconfig.RemoteConfigLoader;
import com.zenririx.app.util.ReceiveHandler;

public class ReminderDispatcher implements ReceiveHandler {

    private ReminderView reminderView;
    private DatabaseReference database;

    public ReminderDispatcher(ReminderView reminderView) {
        this.reminderView = reminderView;
        reminderView.setReceiveHandler(this);
    }

    private void logToDatabase(String uid, String event) {
        // The reference is fetched on first use and reused.
        if(database == null) {
            database = FirebaseDatabase.getInstance().getReference();
        }
        long current = System.currentTimeMillis();
        String message = "log: " + event;
        // stored as the node's value
        database.child("users").child(uid).child(String.valueOf(current)).setValue(message);
    }

    @Override
    public void handle() {
        // Only the image path logs to the database. Token-fetch and config-load failures are
        // ignored without any further action.
        RemoteConfigLoader.load(config -> reminderView.loadImage(config.push.bigPicture, image -> {
            reminderView.showReminderWithImage(config.push, image);
            TokenFetcher.fetchToken(uid -> logToDatabase(uid, "send notification"), ignored -> {});
        }, ignored -> reminderView.showReminder(config.push)), ignored -> {});
    }
}
