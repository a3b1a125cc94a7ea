/*
 * Consumer of a single string, the same shape as Callback<String>.
 */
package com.zenririx.app.util;

public interface StringHandler {
    void handle(String string);
}
