package com.xinstall.listener;

import com.xinstall.model.XAppData;
import com.xinstall.model.XAppError;

/** Wake-up callbacks on the main thread; override the ones needed. */
public abstract class XWakeUpAdapter {

    /** The link's data, when there is some. */
    public void onWakeUp(XAppData data) {
    }

    /** Always called last: the data, or null and the error (no link, no match, no answer). */
    public void onWakeUpFinish(XAppData data, XAppError error) {
    }
}
