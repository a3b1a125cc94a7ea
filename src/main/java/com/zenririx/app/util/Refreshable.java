/*
 * Receives a no-argument refresh request, and the implementer decides what refreshing means.
 */
package com.zenririx.app.util;

public interface Refreshable {
    void refresh();
}
