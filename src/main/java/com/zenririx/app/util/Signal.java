/*
 * No-argument notification that something happened, with no result.
 */
package com.zenririx.app.util;

public interface Signal {
    void fire();
}
