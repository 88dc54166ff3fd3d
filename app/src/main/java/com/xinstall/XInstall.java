package com.xinstall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelnotec.xinstall.sdk.RealXInstall;
import com.pelnotec.xinstall.sdk.util.LogUtil;
import com.xinstall.listener.XInstallListener;
import com.xinstall.listener.XWakeUpAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's public calls. The app key is the manifest meta-data com.xinstall.APP_KEY; callbacks
 * come on the main thread.
 */
public final class XInstall {
    static volatile RealXInstall real;
    private static final List<XInstallListener> waiting = new ArrayList<>();

    private XInstall() {
    }

    /** Starts the SDK for the context's application; again for the same application does nothing. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        List<XInstallListener> ready;
        synchronized (XInstall.class) {
            if (real != null && real.getContext() == app) {
                return;
            }
            real = new RealXInstall(app);
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (XInstallListener listener : ready) {
            real.getInstallParam(listener);
        }
    }

    /** The install data; asked before init, it is answered once init is called. */
    public static void getInstallParam(XInstallListener listener) {
        synchronized (XInstall.class) {
            if (real == null) {
                waiting.add(listener);
                return;
            }
        }
        real.getInstallParam(listener);
    }

    /** The data of the wake-up link in intent (or the kept launch link); onWakeUpFinish always comes. */
    public static void getWakeUpParamEvenErrorAlsoCallBack(Activity activity, Intent intent, XWakeUpAdapter adapter) {
        init(activity);
        real.getWakeUpParam(intent, adapter);
    }

    /** Keeps the launcher activity's link for a later wake-up call. */
    public static void saveInfoAndByLauncherActivityAndIntent(Activity activity, Intent intent) {
        init(activity);
        real.saveLaunchIntent(activity, intent);
    }

    /** Nothing the SDK reads needs a runtime permission; the result is only logged. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void reportEvent(String eventId, int value) {
        RealXInstall r = real;
        if (r == null) {
            LogUtil.e("reportEvent before init: " + eventId);
        } else {
            r.reportEvent(eventId, value);
        }
    }

    public static void reportShareByXinShareId(String xinShareId) {
        RealXInstall r = real;
        if (r == null) {
            LogUtil.e("reportShareByXinShareId before init: " + xinShareId);
        } else {
            r.reportShare(xinShareId);
        }
    }
}
