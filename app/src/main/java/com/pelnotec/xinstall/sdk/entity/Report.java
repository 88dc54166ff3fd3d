/*
 * A report record with a numeric type code, a name, two untyped values and a timestamp in seconds,
 * plus helpers to turn it into JSON and to parse raw JSON text. Constructors take the timestamp
 * from the clock or from the caller, and toJsonObject writes every field except needSubmit.
 */
package com.pelnotec.xinstall.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Report {
    
    
    public static final int REGISTE=1;
    public static final int CUSTOM=2;
    public static final int INSTALL=3;
    public static final int ALIVE=4;
    
    /*
     * 活跃度上报，与alive独立
     */
    public static final int ALIVE_DURATION = 5;
    /*
     * 裂变功能上报
     */
    public static final int SHARE_FISSION = 6;

    public int type;
    public String name;
    public Object value;
    public Object value2;
    public long timeSeconds;
    public long duration;
    public boolean needSubmit=false;
    
    public Report(){}
    
    public Report(int type, String name, Object value, Object value2) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.value2 = value2;
        // Integer division drops the milliseconds, so 1700000123456 ms becomes 1700000123 seconds.
        this.timeSeconds = System.currentTimeMillis() / 1000;
    }
    
    public Report(int type, String name, Object value, Object value2,long timeS) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.value2 = value2;
        this.timeSeconds = timeS;
    }
    
    /**
     * Only the timestamp is set, so type stays 0, which matches none of the type constants.
     */
    public Report(long timeS) {
        this.timeSeconds = timeS;
    }
    
    /**
     * Returns null for malformed JSON or any other throwable instead of throwing, so callers must
     * check for null.
     */
    public static JSONObject toObj(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Throwable e) {
        }
        return null;
    }
    /**
     * If a put throws, the keys already written are kept and the partial object is still returned;
     * with org.json, putting a null name or value leaves that key absent.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", this.type);
            obj.put("name", this.name);
            obj.put("value", this.value);
            obj.put("value2", this.value2);
            obj.put("timeSeconds", this.timeSeconds);
            obj.put("duration", this.duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Throwable e) {
        }
        return obj;
    }

}
