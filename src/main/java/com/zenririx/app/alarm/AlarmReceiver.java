/*
 * Broadcast receiver for the reminder alarm that turns a push config into a system notification.
 * Its constructor creates a ReminderDispatcher, which registers itself as the receive handler.
 * onReceive stores the context and delegates to that handler, which calls back loadImage and then
 * one of the two show methods. Both show methods build a notification that opens MainActivity with
 * a "Notification" extra and post it through showNotification.
 */
package com.zenririx.app.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.zenririx.app.R;
import com.zenririx.app.firebase.remoteconfig.model.PushConfig;
import com.zenririx.app.main.MainActivity;
import com.zenririx.app.util.Callback;
import com.zenririx.app.util.ReceiveHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class AlarmReceiver extends BroadcastReceiver implements ReminderView {

    // Picasso holds a Target only weakly: this keeps the one being loaded until it is called.
    private static Target imageTarget;
    /**
     * Always set during construction, because ReminderDispatcher's constructor calls
     * setReceiveHandler on this object.
     */
    private ReceiveHandler receiveHandler;
    /**
     * Context from the latest onReceive. The show and notification code needs it, so they work
     * only after a broadcast has arrived.
     */
    private Context context;

    public AlarmReceiver() {
        new ReminderDispatcher(this);
    }

    private void showNotification(NotificationCompat.Builder builder) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Notification channels exist only from Android 8. The channel is created with the same
        // "Reminder" id that the builders use, so posts on newer devices go to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name_notifications_that_remind);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("Reminder", name, importance);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 101 makes each new reminder replace the previous one instead of stacking.
        notificationManager.notify(101, builder.build());
    }

    @Override
    public void setReceiveHandler(ReceiveHandler receiveHandler) {
        this.receiveHandler = receiveHandler;
    }

    @Override
    public void showReminder(PushConfig pushConfig) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("Notification", "YES");
        PendingIntent pendingIntent;
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntentWithParentStack(i);
        // Request code 0 with FLAG_UPDATE_CURRENT makes later reminders reuse one PendingIntent
        // and refresh its extras.
        pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Reminder");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(pushConfig.title);
        builder.setContentText(pushConfig.text);
        // Priority decides heads-up display before Android 8. From Android 8 on, the channel's
        // high importance does.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentIntent(pendingIntent);
        showNotification(builder);
    }

    @Override
    public void showReminderWithImage(PushConfig pushConfig, Bitmap image) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        // The image shows when the notification is expanded, and the title and text match
        // showReminder.
        bigPictureStyle.bigPicture(image);

        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("Notification", "YES");
        PendingIntent pendingIntent;
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntentWithParentStack(i);
        pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Reminder");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(pushConfig.title);
        builder.setContentText(pushConfig.text);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentIntent(pendingIntent);
        builder.setStyle(bigPictureStyle);
        showNotification(builder);
    }

    @Override
    public void loadImage(String url, Callback<Bitmap> onSuccess, Callback<Exception> onError) {
        // Storing the Target in the static field keeps it reachable until Picasso calls back. A
        // second load replaces the reference.
        Picasso.get().load(url).into(imageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                onSuccess.accept(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                onError.accept(e);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context must be stored before handle runs, because the handler's callbacks end in
        // the show methods that use it.
        this.context = context;
        receiveHandler.handle();
    }
}
