/*
 * Takes a Refreshable that the implementer will later ask to refresh.
 */
package com.zenririx.app.util;

public interface ListenerRegistrar {
    void register(Refreshable listener);
}
