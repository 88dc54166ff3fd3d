// Stand-in for the Umeng common SDK (com.umeng.commonsdk): the analytics and share service is not rebuilt, so set-up has nothing to start.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** The user's answer to the privacy policy; nothing here collects data, so nothing waits for it. */
    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }

    /** No service to start. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
