package com.xinstall.model;

import java.util.Map;

/** What a landing page or a link hands to the app: channel code, custom data (co, uo), time. */
public class XAppData {
    private final String channelCode;
    private final Map<String, String> extraData;
    private final String timeSpan;
    private final boolean firstFetch;

    public XAppData(String channelCode, Map<String, String> extraData, String timeSpan, boolean firstFetch) {
        this.channelCode = channelCode;
        this.extraData = extraData;
        this.timeSpan = timeSpan;
        this.firstFetch = firstFetch;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /** "co" and "uo". */
    public Map<String, String> getExtraData() {
        return extraData;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    /** True only for the first fetch of the install data after the install. */
    public boolean isFirstFetch() {
        return firstFetch;
    }

    public boolean isEmpty() {
        for (String value : extraData.values()) {
            if (value != null && !value.isEmpty()) {
                return false;
            }
        }
        return channelCode == null || channelCode.isEmpty();
    }

    @Override
    public String toString() {
        return "XAppData{channelCode=" + channelCode + ", extraData=" + extraData + ", timeSpan=" + timeSpan + ", isFirstFetch=" + firstFetch + "}";
    }
}
