/*
 * Tracks whether reporting is blocked, keeping one shared instance that wraps SPManage storage and
 * the latest ConfigData. Each check method reads the config's prohibit flag and updates the stored
 * prohibit count, the prohibit deadline and the permanent flag. The in-memory prohibitForever copy
 * is loaded from storage when the instance is built.
 */
package com.pelnotec.xinstall.sdk.biz;

import com.pelnotec.xinstall.sdk.entity.ConfigData;
import com.pelnotec.xinstall.sdk.util.TimeUtil;

/**
 * Keeps track of whether reporting is prohibited, for a period or forever.
 */
public class ProhibitManage {

    private static ProhibitManage sInstance;
    protected boolean prohibitForever;
    private SPManage spManage;
    protected ConfigData mConfigData;

    private ProhibitManage(SPManage spManage, ConfigData configData) {
        this.spManage = spManage;
        this.mConfigData = configData;
        this.prohibitForever = spManage.isProhibitForever();
    }

    /**
     * single instance
     */
    public static ProhibitManage getProhibitManage(SPManage spManage, ConfigData configData) {
        // Only the first call's arguments are used; later calls return the existing instance and
        // ignore the SPManage and ConfigData they pass.
        synchronized (ProhibitManage.class) {
            if (sInstance == null) {
                synchronized (ProhibitManage.class) {
                    sInstance = new ProhibitManage(spManage, configData);
                }
            }
        }
        return sInstance;
    }

    /**
     * Counts consecutive prohibit results; from the third one on the prohibition is permanent.
     */
    public void checkProhibit(ConfigData configData, boolean isRetry) {
        mConfigData = configData;
        // Once the permanent flag is stored, nothing else changes, not even the counter.
        if (spManage.isProhibitForever()) {
            return;
        }
        // A null flag counts as allowed and goes to the reset branch below.
        Boolean prohibit = configData.getProhibit();
        //屏蔽
        if (prohibit != null && prohibit) {
            int prohibitCount = spManage.getProhibitCount();
            prohibitCount++;
            spManage.putProhibitCount(prohibitCount);
            // With a stored count of 2, the next prohibit result makes it 3 and the block becomes
            // permanent.
            if (prohibitCount >= 3) {
                prohibitForever = true;
                spManage.putProhibitForever();
            } else {
                //若配置中未返回间隔时间或首次请求结果为屏蔽时间，则赋值
                if (spManage.getProhibitTime() == 0) {
                    // The deadline is set only while the stored time is 0, so an existing deadline
                    // is never moved later.
                    long futureTime = TimeUtil.getFutureTime(configData.getReportPeriod());
                    spManage.putProhibitTime(futureTime);
                }
            }
        } else {  //放行
            // Any allowed result restarts the count, so only unbroken runs of prohibit results
            // reach three.
            spManage.putProhibitCount(0);
            spManage.putProhibitTime(0);
        }
    }

    /**
     * When isRetry is set, a prohibit result makes the block permanent at once. Otherwise it only
     * sets or clears the deadline. It never touches the count, and a null flag leaves storage as
     * it is.
     */
    public void checkProhibitOld(ConfigData configData, boolean isRetry) {
        mConfigData = configData;
        Boolean prohibit = configData.getProhibit();
        if (isRetry) {
            //屏蔽 永久
            if (prohibit != null && prohibit) {
                spManage.putProhibitForever();
                prohibitForever = true;
            }
        } else {
            if (prohibit != null) {
                //屏蔽
                if (prohibit) {
                    //若配置中未返回间隔时间或首次请求结果为屏蔽时间，则赋值
                    if (spManage.getProhibitTime() == 0) {
                        long futureTime = TimeUtil.getFutureTime(configData.getReportPeriod());
                        spManage.putProhibitTime(futureTime);
                    }
                } else {  //放行
                    spManage.putProhibitTime(0);
                }
            }
        }
    }

    /**
     * Sets or clears only the deadline, and resets the count when allowed; it never sets the
     * permanent flag.
     */
    public void checkProhibitNew(ConfigData configData, boolean isRetry) {
        mConfigData = configData;
        Boolean prohibit = configData.getProhibit();
        //屏蔽
        if (prohibit != null && prohibit) {
            if (spManage.getProhibitTime() == 0) {
                long futureTime = TimeUtil.getFutureTime(configData.getReportPeriod());
                spManage.putProhibitTime(futureTime);
            }
        } else {  //放行
            spManage.putProhibitCount(0);
            spManage.putProhibitTime(0);
        }
    }

    public void setProhibitForever() {
        spManage.putProhibitForever();
        // mConfigData is the constructor's config or the one from the last check call.
        mConfigData.setProhibit(true);
        prohibitForever = true;
    }
}
