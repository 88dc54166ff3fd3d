/*
 * Runs init, the install query and the wake-up query as jobs on the executor from ABManage, and
 * posts every listener callback to the main thread. init marks the shared StatusWatcher INITING
 * and starts device info collection. Its job then sends the init request and ends with finishInit,
 * which stores the message, sets the final status and counts the watcher down. Both queries send a
 * request only when statusWatcher.hasInit is true; otherwise they answer INIT_FAIL with the stored
 * init message. request is the single path to HttpClient here.
 */
package com.pelnotec.xinstall.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnotec.xinstall.sdk.biz.task.GaidTask;
import com.pelnotec.xinstall.sdk.biz.task.GpuInfoTask;
import com.pelnotec.xinstall.sdk.entity.ConfigData;
import com.pelnotec.xinstall.sdk.entity.ResponsData;
import com.pelnotec.xinstall.sdk.entity.XkDataBean;
import com.pelnotec.xinstall.sdk.net.HttpClient;
import com.pelnotec.xinstall.sdk.net.ReqStat;
import com.xinstall.listener.XInstallListener;
import com.xinstall.listener.XWakeUpAdapter;
import com.xinstall.model.XAppData;
import com.xinstall.model.XAppError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Init, install data and wake-up data. */
public class CommonManage extends ABManage {
    /**
     * Shared by all instances on the main looper, so callbacks run on the UI thread whichever
     * thread finished the work.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean gpuAsked;
    private volatile Activity gpuActivity;

    public CommonManage(Context context, StatusWatcher statusWatcher, ConfigData configData, SPManage spManage) {
        super(context, statusWatcher, configData, spManage);
    }

    /** Collects the device infos (ad id, GPU name once per process), then asks for the config. */
    public void init() {
        statusWatcher.setStatus(InitStatus.INITING);
        final GaidTask gaidTask = new GaidTask(context);
        // GaidTask runs on its own thread. The executor job calls getGaidInfo before the key check
        // and the request.
        new Thread(gaidTask).start();
        if (!gpuAsked) {
            gpuAsked = true;
            final GpuInfoTask gpuInfoTask = new GpuInfoTask(context, this);
            // run is called on the caller's thread. getGpuinfo and closeActivity then run on a new
            // thread, so init returns without waiting for them.
            gpuInfoTask.run();
            new Thread(() -> {
                gpuInfoTask.getGpuinfo();
                gpuInfoTask.closeActivity();
            }).start();
        }
        executor.execute(() -> {
            gaidTask.getGaidInfo();
            // Without an app key no request is sent, but finishInit still sets INIT_FAIL and
            // counts the watcher down.
            if (TextUtils.isEmpty(metaData)) {
                finishInit(false, "no meta-data com.xinstall.APP_KEY");
                return;
            }
            JSONObject body = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null xinstallId is left out
            // of the body.
            put(body, "xinstallId", configData.getXinstallId());
            ResponsData data = request("init", body, true);
            if (data.getState() == ReqStat.SUCCESS) {
                checkConfigDataOnInit(data.getConfig());
            }
            finishInit(data.getState() == ReqStat.SUCCESS, data.getRetMsg());
        });
    }

    private void finishInit(boolean success, String msg) {
        spManage.putInitMsg(msg);
        statusWatcher.setStatus(success ? InitStatus.INIT_SUCCESS : InitStatus.INIT_FAIL);
        statusWatcher.countDown();
    }

    /**
     * The first call sends the clipboard's marker and keeps the answer; later calls give the kept
     * data with isFirstFetch false.
     */
    public void getInstallParam(final XInstallListener listener) {
        executor.execute(() -> {
            XAppData result = null;
            XAppError error = null;
            // Stored data wins. For example, the first call stores {"channelCode":"c1"} and
            // returns c1 with isFirstFetch true. Every later call parses that text and returns c1
            // with false, without checking init or using the network.
            String saved = spManage.getInstallData();
            if (saved != null) {
                result = toAppData(parse(saved), false);
            } else if (!statusWatcher.hasInit()) {
                error = new XAppError(XAppError.INIT_FAIL, spManage.getInitMsg());
            } else {
                XkDataBean clip = clipboardUtil.getClipData();
                ResponsData data = request("install", clip.toJson(), false);
                if (data.getState() == ReqStat.SUCCESS) {
                    // A success with no data is stored as {}, so later calls still find saved data
                    // and never ask again.
                    JSONObject install = data.getData() == null ? new JSONObject() : data.getData();
                    spManage.putInstallData(install.toString());
                    if (clip.getXkType() != 0) {
                        clipboardUtil.postCleanClipTask();
                    }
                    result = toAppData(install, true);
                } else {
                    // A failed request stores nothing, so the next call asks again.
                    error = new XAppError(XAppError.REQUEST_FAIL, data.getRetMsg());
                }
            }
            final XAppData r = result;
            final XAppError e = error;
            // Exactly one of r and e is non-null here.
            MAIN.post(() -> listener.onInstallFinish(r, e));
        });
    }

    /** Sends the link for its data; onWakeUpFinish comes even without a link or an answer. */
    public void getWakeUpParam(final String link, final XWakeUpAdapter adapter) {
        if (TextUtils.isEmpty(link)) {
            MAIN.post(() -> adapter.onWakeUpFinish(null, new XAppError(XAppError.NO_LINK, "no wake-up link")));
            return;
        }
        executor.execute(() -> {
            XAppData result = null;
            XAppError error = null;
            if (!statusWatcher.hasInit()) {
                error = new XAppError(XAppError.INIT_FAIL, spManage.getInitMsg());
            } else {
                JSONObject body = new JSONObject();
                put(body, "link", link);
                ResponsData data = request("wakeup", body, false);
                XAppData linked = data.getData() == null ? null : toAppData(data.getData(), false);
                if (data.getState() != ReqStat.SUCCESS) {
                    error = new XAppError(XAppError.REQUEST_FAIL, data.getRetMsg());
                } else if (linked == null || linked.isEmpty()) {
                    error = new XAppError(XAppError.NOT_MATCH, "the link carries no data");
                } else {
                    result = linked;
                }
            }
            final XAppData r = result;
            final XAppError e = error;
            MAIN.post(() -> {
                // onWakeUp runs only with a result. onWakeUpFinish always follows, with exactly
                // one of r and e set.
                if (r != null) {
                    adapter.onWakeUp(r);
                }
                adapter.onWakeUpFinish(r, e);
            });
        });
    }

    private ResponsData request(String action, JSONObject body, boolean retry) {
        ResponsData data = HttpClient.getHttpClient(retry).doJsonBodyRequest(getUrl(action), getPackageInfos(),
                body.toString(), String.valueOf(System.currentTimeMillis()), false);
        // A RESP588 state sets the permanent prohibit through prohibitManage before the data is
        // returned.
        if (data.getState() == ReqStat.RESP588) {
            prohibitManage.setProhibitForever();
        }
        return data;
    }

    /**
     * optString turns missing keys into empty strings, so any object, even {}, gives an XAppData.
     * co and uo go into the extra map.
     */
    private static XAppData toAppData(JSONObject json, boolean firstFetch) {
        Map<String, String> extra = new HashMap<>();
        extra.put("co", json.optString("co"));
        extra.put("uo", json.optString("uo"));
        return new XAppData(json.optString("channelCode"), extra, json.optString("timeSpan"), firstFetch);
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (Exception ignored) {
        }
    }

    /** OnePXActivity, shown while the GPU name is read. */
    public void setGpuActivity(Activity activity) {
        gpuActivity = activity;
    }

    public void closeActivity() {
        // Read and cleared before posting, so a second call finds null and posts nothing.
        final Activity activity = gpuActivity;
        gpuActivity = null;
        if (activity != null) {
            MAIN.post(activity::finish);
        }
    }
}
