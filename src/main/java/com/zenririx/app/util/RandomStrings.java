/*
 * Builds a string of the given length from random lowercase ASCII letters. A zero or negative
 * length gives an empty string.
 */
package com.zenririx.app.util;

public class RandomStrings {
    public static String randomString(int length) {
        String data="";
        for(int i = 0; i < length; i++)
            data+="abcdefghijklmnopqrstuvwxyz".charAt((int)(26*Math.random()));
        return data;
    }
}
