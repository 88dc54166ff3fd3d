/*
 * Scores a device as an emulator by adding weighted hits from system properties, known marker
 * files, missing hardware features, a small sensor count and a short package listing, and returns
 * true once the total reaches 5. Properties and the package listing come from
 * SystemPropertiesUtil, and an empty or absent property counts as a hit. A hardware name
 * containing nox or ttvm scores 5 on its own, as does any marker file, so either decides the
 * result alone. Lighter signals must add up: no Bluetooth (3) plus no camera flash (3) gives 6.
 */
package com.pelnotec.xinstall.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

public class EmulatorChecker {

    private static EmulatorChecker instance;

    private static final Object lock = new Object();



    public static EmulatorChecker getInstance() {

        // The lock is taken on every call, not only the first.
        synchronized (lock) {
            if (instance == null) {
                instance = new EmulatorChecker();
            }
        }


        return instance;

    }

    public boolean checkEmulator(Context context) {
        // A byte is enough, since every check firing at once adds at most 25.
        byte num = 0;
        String platform=getSystemPropertieInfo(Base64Code.PLATFORM);
        if(platform==null||platform.contains("android")){
            ++num;
        }
        String emu = getSystemPropertieInfo(Base64Code.FLAVOR);

        if (emu == null || emu.contains("vbox") || emu.contains("sdk_gphone") || emu.contains("sdk_phone")) {
            ++num;
        }
        emu = getSystemPropertieInfo(Base64Code.BASE_BAND);
        if (emu == null || emu.contains("1.0.0.0")) {
            ++num;
        }

        emu = getSystemPropertieInfo(Base64Code.BOARD);
        if (emu == null || emu.contains("android") || emu.contains("goldfish")) {
            ++num;
        }

        emu = getSystemPropertieInfo(Base64Code.HARDWARE);
        // The hardware name is compared case-insensitively, unlike the other property checks.
        if (emu == null) {
            ++num;
        } else if (emu.toLowerCase().contains("ttvm") || emu.toLowerCase().contains("nox")) {
            num += 5;
        }

        boolean markerFileFound = false;
        String foundFiles = "";

        // Any number of found files adds 5 only once; foundFiles is collected but not used in the
        // score.
        for (String key : new String[]{"/system/bin/androVM-prop", "/system/bin/droid4x-prop", "/system/bin/ttVM-prop", "/system/bin/microvirt-prop", "/system/lib/libnoxd.so", "/system/bin/nemuVM-prop", "/system/bin/bstshutdown", "/system/bin/genymotion-vbox-sf",}) {
            File f = new File(key);
            if (f.exists()) {
                markerFileFound = true;
                foundFiles += key + ";";
            }
        }

        if (markerFileFound) {
            num += 5;
        }

        if (new File(Base64Code.EXCLUDED_NPUT_DEVICES).exists()) {
            // The same file weighs 3 below API 26 and 1 from API 26 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                num+=3;
            }else{
                ++num;
            }
        }

        if (!context.getPackageManager().hasSystemFeature(Base64Code.BLUETOOTH)) {
            num+=3;
        }

        if (!context.getPackageManager().hasSystemFeature(Base64Code.CAMERA_FLASH)) {
            num+=3;
        }

        SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        int sensorCount = sm.getSensorList(Sensor.TYPE_ALL).size();
        // Fewer than 9 sensors of any type adds one point.
        if (sensorCount < 9) {
            ++num;
        }
        if(splitPackagesStr(SystemPropertiesUtil.getInstance().execCommand(Base64Code.LIST_PACKAGE_COMMAND))<5){
            ++num;
        }

        if (num >= 5) {
            return true;
        }

        return false;
    }

    private int splitPackagesStr(String packageStr){
        if(TextUtils.isEmpty(packageStr)){
            return 0;
        }
        // Output that starts with the delimiter yields a leading empty piece that is counted, so
        // the two entries package:a and package:b give 3, while text without the delimiter gives
        // 1.
        String[] packages=packageStr.split("package:");
        return packages.length;
    }

    private String getSystemPropertieInfo(final String key) {
        String sInfo = SystemPropertiesUtil.getInstance().getSystemPropertieInfo(key);
        // Empty output becomes null, so each caller's null check also counts it as a hit.
        if (TextUtils.isEmpty(sInfo)) {
            sInfo = null;
        }

        return sInfo;
    }
}
