package com.pelnotec.xinstall.sdk.net;

public class SdkUrl {

    /** The attribution server; settable so that a run can point the SDK at this machine. */
    public static String URL = "http://127.0.0.1:8080";

    /** The development host: here the same server as URL. */
    public static String getDevUrl() {
        return URL;
    }
}
