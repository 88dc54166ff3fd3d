/*
 * Narrows XInstallListener to onInstall, which is called only for non-null data whose isEmpty is
 * false. Errors and empty data are dropped silently.
 */
package com.xinstall.listener;

import com.xinstall.model.XAppData;
import com.xinstall.model.XAppError;

/** Hands on only install data that holds something. */
public abstract class XInstallAdapter implements XInstallListener {

    public abstract void onInstall(XAppData data);

    @Override
    public void onInstallFinish(XAppData data, XAppError error) {
        if (data != null && !data.isEmpty()) {
            onInstall(data);
        }
    }
}
