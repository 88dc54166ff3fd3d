/*
 * Builds, as one process-wide instance, the map of device fields sent with requests. The GPU name
 * is pushed in through setGpuInfo, the emulator flag is computed on the first getInfos and then
 * kept, and the ad id is read from RealXInstall.configuration anew on each call.
 */
package com.pelnotec.xinstall.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.pelnotec.xinstall.sdk.RealXInstall;

import java.util.IdentityHashMap;

/**
 * The device infos sent with every request. The GPU name comes from GpuInfoTask, the ad id from
 * GaidTask (through RealXInstall.configuration), the emulator flag from EmulatorChecker.
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;
    private volatile String gpuInfo;
    private Boolean emulator;

    private DeviceInfo(Context context) {
        // Holding the application context keeps the singleton from pinning an Activity that was
        // passed to getInstance.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public void setGpuInfo(String gpuInfo) {
        this.gpuInfo = gpuInfo;
    }

    @SuppressLint("HardwareIds")
    public IdentityHashMap<String, String> getInfos() {
        // Only the first call pays for the emulator check; later calls reuse the stored result.
        if (emulator == null) {
            emulator = EmulatorChecker.getInstance().checkEmulator(context);
        }
        // IdentityHashMap compares keys by reference; each key here is a distinct string literal,
        // so all eight fields are kept.
        IdentityHashMap<String, String> infos = new IdentityHashMap<>();
        infos.put("androidId", String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        infos.put("model", Build.MODEL);
        infos.put("brand", Build.BRAND);
        infos.put("osVersion", Build.VERSION.RELEASE);
        infos.put("pkg", context.getPackageName());
        infos.put("gaid", RealXInstall.configuration.getGaid());
        infos.put("gpu", gpuInfo == null ? "" : gpuInfo);
        infos.put("emu", String.valueOf(emulator));
        return infos;
    }
}
