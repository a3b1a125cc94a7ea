package com.zenririx.app.util;

import android.util.Base64;

public class Base64Decoder {
    /**
     * The bytes become text in the platform charset, and invalid input throws.
     */
    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }
}
