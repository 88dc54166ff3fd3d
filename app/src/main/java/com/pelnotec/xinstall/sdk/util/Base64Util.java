package com.pelnotec.xinstall.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    /**
     * Decodes with the android.util.Base64 flags; text that is not Base64 gives "".
     */
    public static String decode(String text, int flags) {
        try {
            return new String(Base64.decode(text, flags), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
