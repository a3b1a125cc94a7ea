package com.zenririx.app.firebase.remoteconfig.model;

public class PushConfig {
    public String title;
    public String text;
    public String bigPicture;
    // the delay before the first reminder and the time between reminders, in milliseconds
    public long trigger;
    public long interval;
}
