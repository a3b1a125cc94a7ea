/*
 * Work run when a broadcast arrives, and AlarmReceiver delegates onReceive to it.
 */
package com.zenririx.app.util;

public interface ReceiveHandler {
    void handle();
}
