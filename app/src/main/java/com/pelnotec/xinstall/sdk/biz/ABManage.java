/*
 * Holds the objects this SDK code shares (context, status watcher, config data, stored
 * preferences, device info, clipboard helper, executor and prohibit checks) and hands them out
 * through getters. It also builds request URLs from the env setting and metaData, builds a device
 * info map, and merges config JSON into the shared ConfigData. Each merge is then checked, stored
 * and announced, in that order.
 */
package com.pelnotec.xinstall.sdk.biz;

import android.content.Context;
import android.text.TextUtils;

import com.pelnotec.xinstall.sdk.entity.ConfigData;
import com.pelnotec.xinstall.sdk.net.SdkUrl;
import com.pelnotec.xinstall.sdk.util.ClipboardUtil;
import com.pelnotec.xinstall.sdk.util.DeviceInfo;
import com.pelnotec.xinstall.sdk.util.ExecutorFactory;

import java.util.IdentityHashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class ABManage {
    protected ThreadPoolExecutor executor;
    protected Context context;
    protected StatusWatcher statusWatcher;
    protected ConfigData configData;
    protected SPManage spManage;
    protected String metaData;
    protected DeviceInfo deviceInfo;
    protected ClipboardUtil clipboardUtil;
    protected ProhibitManage prohibitManage;

    private String env = "";

    /**
     * The executor, device info, clipboard helper and prohibit manager come from factory or
     * getInstance calls. The prohibit manager is built over the same spManage and configData
     * passed in here, so both sides work on one config object.
     */
    public ABManage(Context context, StatusWatcher statusWatcher, ConfigData configData, SPManage spManage) {
        this.context = context;
        this.statusWatcher = statusWatcher;
        this.configData = configData;
        this.spManage = spManage;
        this.executor = ExecutorFactory.getExecutor();
        this.deviceInfo = DeviceInfo.getInstance(context);
        this.clipboardUtil = ClipboardUtil.getInstance(context);
        this.prohibitManage = ProhibitManage.getProhibitManage(spManage, configData);
    }

    public IdentityHashMap<String, String> getPackageInfos() {
        // The map is an IdentityHashMap, so keys are matched by reference and not by text; the two
        // entries below are added to whatever map getInfos returns.
        IdentityHashMap<String, String> baseInfo = deviceInfo.getInfos();
        baseInfo.put("installId", "");
        baseInfo.put("isx", String.valueOf(true));
        return baseInfo;
    }

    /**
     * The "env" field starts empty, so requests go to SdkUrl.URL unless setEnv("dddd") was called.
     * If setMetaData was never called, the path holds the text "null".
     */
    public String getUrl(String action) {
        // the "dddd" environment switches requests to the development host
        if (env.equals("dddd")) {
            // For example, with metaData "abc" and action "init" the result is the host followed
            // by /e/a/xinstall/app/android/abc/init.
            return String.format("%s/e/a/xinstall/app/android/%s/%s", SdkUrl.getDevUrl(), metaData, action);
        } else {
            return String.format("%s/e/a/xinstall/app/android/%s/%s", SdkUrl.URL, metaData, action);
        }
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void checkConfigDataOnInit(String jsonString) {
        // Null or empty input returns at once, leaving the config, stored data and listeners
        // untouched.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        ConfigData tmpConfigData = ConfigData.parseJsonString(jsonString);
        // The parsed values are merged into the shared configData, not swapped in, so every holder
        // of that object sees them. Notifying comes last, after the merged config is checked and
        // stored.
        this.configData.copy(tmpConfigData, true);
        this.prohibitManage.checkProhibit(this.configData, true);
        this.spManage.putConfigData(this.configData);
        this.configData.notifyConfigChange();
    }

    public void checkConfigData(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        ConfigData tmpConfigData = ConfigData.parseJsonString(jsonString);
        // The same steps as checkConfigDataOnInit, but false is passed to both copy and
        // checkProhibit where that method passes true.
        this.configData.copy(tmpConfigData, false);
        this.prohibitManage.checkProhibit(this.configData, false);
        this.spManage.putConfigData(this.configData);
        this.configData.notifyConfigChange();
    }

    public Context getContext() {
        return context;
    }

    public StatusWatcher getStatusWatcher() {
        return statusWatcher;
    }

    public ConfigData getConfigData() {
        return configData;
    }

    public String getMetaData() {
        return metaData;
    }

    public SPManage getSpManage() {
        return spManage;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ClipboardUtil getClipboardUtil() {
        return clipboardUtil;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public ProhibitManage getProhibitManage() {
        return prohibitManage;
    }

    public void setEnv(String env) {
        // Only the value "dddd" changes getUrl; any other value, null excepted, leaves requests on
        // SdkUrl.URL.
        this.env = env;
    }
}
