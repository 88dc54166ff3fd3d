package com.pelnotec.xinstall.sdk.util;

/**
 * Plain constants: system property names, files, features and the clipboard marker.
 */
public class Base64Code {
    /** Marker that a landing page puts in the clipboard text (Base64, URL-safe) or HTML. */
    public static final String XK = "xk#";
    public static final String PLATFORM = "ro.board.platform";
    public static final String FLAVOR = "ro.build.flavor";
    public static final String BASE_BAND = "gsm.version.baseband";
    public static final String BOARD = "ro.product.board";
    public static final String HARDWARE = "ro.hardware";
    public static final String EXCLUDED_NPUT_DEVICES = "/system/etc/excluded-input-devices.xml";
    public static final String BLUETOOTH = "android.hardware.bluetooth";
    public static final String CAMERA_FLASH = "android.hardware.camera.flash";
    public static final String LIST_PACKAGE_COMMAND = "pm list package -3";
}
