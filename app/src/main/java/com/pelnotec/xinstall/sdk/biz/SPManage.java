/*
 * Persists the SDK's state in one private SharedPreferences file: the reporting ban flags and
 * deadline, the server config as JSON, the init message and the first install data. Every write
 * uses apply(), so it returns before the value reaches disk, while later reads in the same process
 * already see the new value.
 */
package com.pelnotec.xinstall.sdk.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnotec.xinstall.sdk.entity.ConfigData;

/** What the SDK keeps between starts. */
public class SPManage {
    private final SharedPreferences sp;

    public SPManage(Context context) {
        sp = context.getSharedPreferences("xinstall_sdk", Context.MODE_PRIVATE);
    }

    public boolean isProhibitForever() {
        // Only putProhibitForever sets this, and nothing here clears it, so once true it stays
        // true as long as the stored data lives.
        return sp.getBoolean("prohibitForever", false);
    }

    public void putProhibitForever() {
        sp.edit().putBoolean("prohibitForever", true).apply();
    }

    public int getProhibitCount() {
        return sp.getInt("prohibitCount", 0);
    }

    public void putProhibitCount(int count) {
        sp.edit().putInt("prohibitCount", count).apply();
    }

    /** Until this time (ms) reporting is prohibited; 0: no deadline. */
    public long getProhibitTime() {
        return sp.getLong("prohibitTime", 0);
    }

    public void putProhibitTime(long time) {
        sp.edit().putLong("prohibitTime", time).apply();
    }

    public ConfigData getConfigData() {
        // With nothing stored, the default "{}" parses to a config whose fields are all null, so
        // callers get a ConfigData and never null.
        return ConfigData.parseJsonString(sp.getString("config", "{}"));
    }

    public void putConfigData(ConfigData configData) {
        sp.edit().putString("config", configData.toJsonString()).apply();
    }

    public String getInitMsg() {
        return sp.getString("initMsg", "");
    }

    public void putInitMsg(String msg) {
        sp.edit().putString("initMsg", msg).apply();
    }

    /** The install data of the first fetch (JSON), null before it. */
    public String getInstallData() {
        return sp.getString("installData", null);
    }

    public void putInstallData(String json) {
        sp.edit().putString("installData", json).apply();
    }
}
