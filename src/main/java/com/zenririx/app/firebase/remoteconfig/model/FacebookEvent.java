/*
 * Gson model of a Facebook event name and its parameters.
 */
package com.zenririx.app.firebase.remoteconfig.model;

import java.util.List;

public class FacebookEvent {
    public String name;
    public List<EventParam> params;
}
