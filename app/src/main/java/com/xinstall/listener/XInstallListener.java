package com.xinstall.listener;

import com.xinstall.model.XAppData;
import com.xinstall.model.XAppError;

public interface XInstallListener {
    /** On the main thread: the install data (possibly empty), or null and the error. */
    void onInstallFinish(XAppData data, XAppError error);
}
