/*
 * Event parameter; a null value is filled from captured URL groups.
 */
package com.zenririx.app.firebase.remoteconfig.model;

public class EventParam {
    public String name;
    public String value;
}
