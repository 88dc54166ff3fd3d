package com.pelnotec.xinstall.sdk.entity;

import org.json.JSONObject;

/** What the clipboard held with the landing page's marker: the text or HTML and its type. */
public class XkDataBean {
    private String xkText;
    private String xkHtml;
    /** 0: no marker, 1: in the text, 2: in the HTML. */
    private int xkType;

    public void setXkText(String xkText) {
        this.xkText = xkText;
    }

    public void setXkHtml(String xkHtml) {
        this.xkHtml = xkHtml;
    }

    public void setXkType(int xkType) {
        this.xkType = xkType;
    }

    public int getXkType() {
        return xkType;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("xkText", xkText);
            obj.put("xkHtml", xkHtml);
            obj.put("xkType", xkType);
        } catch (Exception ignored) {
        }
        return obj;
    }
}
