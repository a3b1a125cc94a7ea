/*
 * Separates notification display and image loading from ReminderDispatcher's flow, so it can drive
 * a reminder through any implementation, as AlarmReceiver does.
 */
package com.zenririx.app.alarm;

import android.graphics.Bitmap;

import com.zenririx.app.firebase.remoteconfig.model.PushConfig;
import com.zenririx.app.util.Callback;
import com.zenririx.app.util.ReceiveHandler;

public interface ReminderView {
    void setReceiveHandler(ReceiveHandler receiveHandler);
    void showReminder(PushConfig pushConfig);
    void showReminderWithImage(PushConfig pushConfig, Bitmap image);
    void loadImage(String url, Callback<Bitmap> onSuccess, Callback<Exception> onError);
}
