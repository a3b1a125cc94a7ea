/*
 * Gson model of one named event sent to Facebook and Firebase.
 */
package com.zenririx.app.firebase.remoteconfig.model;

public class EventConfig {
    public String name;
    public boolean once;
    public FacebookEvent facebookEvent;
    public FirebaseEvent firebaseEvent;
}
