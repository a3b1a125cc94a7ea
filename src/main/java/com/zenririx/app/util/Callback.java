/*
 * Single-argument consumer used for success and error results of asynchronous work.
 */
package com.zenririx.app.util;

public interface Callback<T> {
    void accept(T t);
}
