/*
 * Root Gson model of the published JSON parameter "config"; absent keys stay null.
 */
package com.zenririx.app.firebase.remoteconfig.model;

import java.util.List;

public class RemoteConfig {
    public PushConfig push;
    public List<Trigger> triggers;
    public List<EventConfig> events;
    public List<Modificator> modificators;
}
