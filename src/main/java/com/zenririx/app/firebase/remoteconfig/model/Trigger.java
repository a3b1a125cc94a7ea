package com.zenririx.app.firebase.remoteconfig.model;

public class Trigger {
    // a regular expression for the whole page URL; its groups are the event's values
    public String url;
    // the name of an EventConfig
    public String event;
}
