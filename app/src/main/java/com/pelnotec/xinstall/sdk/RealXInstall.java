/*
 * Wires the SDK together around the application context. The constructor reads the stored config,
 * shares one StatusWatcher and one ConfigData between CommonManage and ReportManage, gives both
 * the app key from the manifest, and then starts CommonManage.init. Public calls delegate install
 * and wake-up queries to CommonManage, and event and share reports to ReportManage.
 * saveLaunchIntent and getWakeUpParam share launchLink, so a link seen at launch reaches the first
 * wake-up query that has no link of its own.
 */
package com.pelnotec.xinstall.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.pelnotec.xinstall.sdk.biz.CommonManage;
import com.pelnotec.xinstall.sdk.biz.InitStatus;
import com.pelnotec.xinstall.sdk.biz.ReportManage;
import com.pelnotec.xinstall.sdk.biz.SPManage;
import com.pelnotec.xinstall.sdk.biz.StatusWatcher;
import com.pelnotec.xinstall.sdk.entity.ConfigData;
import com.pelnotec.xinstall.sdk.entity.Report;
import com.pelnotec.xinstall.sdk.net.HttpClient;
import com.pelnotec.xinstall.sdk.util.ClipboardUtil;
import com.xinstall.listener.XInstallListener;
import com.xinstall.listener.XWakeUpAdapter;

/** The SDK behind com.xinstall.XInstall, for one Application. Made on the main thread. */
public class RealXInstall {

    /**
     * One static Configuration for the whole process, shared by every instance.
     */
    public static final Configuration configuration = new Configuration();

    private final Context context;
    private final CommonManage commonManage;
    private final ReportManage reportManage;
    private volatile String launchLink;

    public RealXInstall(Context context) {
        this.context = context.getApplicationContext();
        // HttpClient reads its context from this static field, which is set before init can start
        // any request.
        HttpClient.context = this.context;
        SPManage spManage = new SPManage(this.context);
        ConfigData configData = spManage.getConfigData();
        StatusWatcher statusWatcher = new StatusWatcher();
        statusWatcher.setStatus(InitStatus.UN_INIT);
        commonManage = new CommonManage(this.context, statusWatcher, configData, spManage);
        reportManage = new ReportManage(this.context, statusWatcher, configData, spManage);
        String appKey = readAppKey(this.context);
        commonManage.setMetaData(appKey);
        reportManage.setMetaData(appKey);
        commonManage.init();
    }

    /**
     * Returns null when the manifest has no meta-data, lacks the key, or the lookup throws. A
     * purely numeric value is stored by Android as an integer, so it also reads as null through
     * getString.
     */
    private static String readAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString("com.xinstall.APP_KEY");
        } catch (Exception e) {
            return null;
        }
    }

    public Context getContext() {
        return context;
    }

    public CommonManage getCommonManage() {
        return commonManage;
    }

    public void getInstallParam(XInstallListener listener) {
        commonManage.getInstallParam(listener);
    }

    /**
     * Keeps the launch link for a later wake-up call, and lets the clipboard be read once the
     * launcher activity has the focus.
     */
    public void saveLaunchIntent(Activity activity, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null) {
            launchLink = uri.toString();
        }
        // Fires on every focus gain of this window, not only the first.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(hasFocus -> {
            if (hasFocus) {
                ClipboardUtil.getInstance(context).countDown();
            }
        });
    }

    /** The intent's link, else the kept launch link; a link is sent once. */
    public void getWakeUpParam(Intent intent, XWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        // Example: after a launch with link A, a call with a data-less intent sends A. A second
        // such call finds launchLink null and gets a NO_LINK answer.
        String link = uri != null ? uri.toString() : launchLink;
        launchLink = null;
        commonManage.getWakeUpParam(link, adapter);
    }

    public void reportEvent(String eventId, int value) {
        reportManage.report(new Report(Report.CUSTOM, eventId, value, null));
    }

    public void reportShare(String xinShareId) {
        reportManage.report(new Report(Report.SHARE_FISSION, xinShareId, 1, null));
    }

    /** The SDK's settings; the clipboard may be read, the ad id comes from GaidTask. */
    public static class Configuration {
        /**
         * volatile so that a value set on one thread is seen by readers on other threads; null is
         * stored as empty.
         */
        private volatile String gaid = "";

        public boolean isCanClip() {
            return true;
        }

        public void changeGaid(String gaid) {
            this.gaid = gaid == null ? "" : gaid;
        }

        public String getGaid() {
            return gaid;
        }
    }
}
