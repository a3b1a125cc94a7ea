/*
 * Callback with no arguments and no result, run for its effect.
 */
package com.zenririx.app.util;

public interface Action {
    void call();
}
