package com.pelnotec.xinstall.sdk.entity;

import org.json.JSONObject;

/** The server's config: {"xinstallId", "prohibit", "reportPeriod" (seconds)}. */
public class ConfigData {
    private String xinstallId;
    private Boolean prohibit;
    private Long reportPeriod;
    private Runnable onChange;

    /** Fields that are missing from the JSON stay null; bad JSON gives an empty config. */
    public static ConfigData parseJsonString(String json) {
        ConfigData data = new ConfigData();
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("xinstallId")) {
                data.xinstallId = obj.getString("xinstallId");
            }
            if (obj.has("prohibit")) {
                data.prohibit = obj.getBoolean("prohibit");
            }
            if (obj.has("reportPeriod")) {
                data.reportPeriod = obj.getLong("reportPeriod");
            }
        } catch (Exception ignored) {
            // nothing usable in it
        }
        return data;
    }

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("xinstallId", xinstallId);
            obj.put("prohibit", prohibit);
            obj.put("reportPeriod", reportPeriod);
        } catch (Exception ignored) {
        }
        return obj.toString();
    }

    /**
     * Takes the values of other: all of them when all is true (an init answer replaces the
     * config), else only those it holds.
     */
    public void copy(ConfigData other, boolean all) {
        if (all || other.xinstallId != null) {
            xinstallId = other.xinstallId;
        }
        if (all || other.prohibit != null) {
            prohibit = other.prohibit;
        }
        if (all || other.reportPeriod != null) {
            reportPeriod = other.reportPeriod;
        }
    }

    public void setOnChangeListener(Runnable onChange) {
        this.onChange = onChange;
    }

    public void notifyConfigChange() {
        if (onChange != null) {
            onChange.run();
        }
    }

    public String getXinstallId() {
        return xinstallId == null ? "" : xinstallId;
    }

    public Boolean getProhibit() {
        return prohibit;
    }

    public void setProhibit(boolean prohibit) {
        this.prohibit = prohibit;
    }

    public long getReportPeriod() {
        return reportPeriod == null ? 0 : reportPeriod;
    }
}
