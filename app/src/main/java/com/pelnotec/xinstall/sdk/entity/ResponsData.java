package com.pelnotec.xinstall.sdk.entity;

import com.pelnotec.xinstall.sdk.net.ReqStat;

import org.json.JSONObject;

/** One answer of the server: {"code", "msg", "config", "data"} and its state. */
public class ResponsData {
    private final ReqStat state;
    private final String retMsg;
    private final String config;
    private final JSONObject data;

    public ResponsData(ReqStat state, String retMsg, String config, JSONObject data) {
        this.state = state;
        this.retMsg = retMsg;
        this.config = config;
        this.data = data;
    }

    public ReqStat getState() {
        return state;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /** The "config" object as JSON text, or null. */
    public String getConfig() {
        return config;
    }

    /** The "data" object, or null. */
    public JSONObject getData() {
        return data;
    }
}
