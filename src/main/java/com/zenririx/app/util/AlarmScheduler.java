/*
 * Starts or stops the repeating broadcast that wakes AlarmReceiver, through AlarmManager and a
 * single PendingIntent identity.
 */
package com.zenririx.app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenririx.app.alarm.AlarmReceiver;

public class AlarmScheduler {

    private Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    public void cancelAlarm() {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Uses the same component intent and request code 0 as scheduleRepeating, so it matches
        // the PendingIntent registered there and cancels that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public void scheduleRepeating(long startTime, long interval) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // startTime is a delay from now, not an absolute time: 60000 first fires about a minute
        // later, then every interval milliseconds. Firing is inexact so the system can batch
        // alarms, and RTC_WAKEUP wakes the device. Scheduling again replaces the earlier alarm for
        // the same PendingIntent.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + startTime, interval, pendingIntent);
    }
}
