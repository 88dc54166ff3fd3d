/*
 * Sends the SDK's requests as JSON POSTs over HttpURLConnection and folds every outcome into a
 * ResponsData tagged with a ReqStat. doJsonBodyRequest calls request once, and once more when the
 * client was built with retry and the first attempt came back RESPUNCONNECT. No exception leaves
 * request: failures become RESPUNCONNECT carrying the exception's message. The static context is
 * only read by isConnected.
 */
package com.pelnotec.xinstall.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnotec.xinstall.sdk.entity.ResponsData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpClient {

    /** Set by RealXInstall; without it the network counts as connected. */
    public static Context context;
    private final boolean retry;

    private HttpClient(boolean retry) {
        this.retry = retry;
    }

    /** retry: a request that gets no connection is sent once more. */
    public static HttpClient getHttpClient(boolean retry) {
        return new HttpClient(retry);
    }

    public static boolean isConnected() {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or no ConnectivityManager, counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * POSTs body as JSON to url with params as query parameters (and reqId when putReqId, so the
     * server can tell a resent request).
     */
    public ResponsData doJsonBodyRequest(String url, Map<String, String> params, String body, String reqId, boolean putReqId) {
        ResponsData data = request(url, params, body, reqId, putReqId);
        // Only RESPUNCONNECT is retried, which covers exceptions and statuses other than 200 and
        // 588; a 588, or a 200 with a nonzero code, is returned as it is. Both attempts send the
        // same reqId.
        if (retry && data.getState() == ReqStat.RESPUNCONNECT) {
            data = request(url, params, body, reqId, putReqId);
        }
        return data;
    }

    private ResponsData request(String url, Map<String, String> params, String body, String reqId, boolean putReqId) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys go in as they are and values URL-encoded, with a null value sent as empty,
                // in the map's iteration order; e.g. {a=1, b=x y} gives "?a=1&b=x+y". reqId is
                // appended without encoding.
                query.append(query.length() == 0 ? '?' : '&').append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            if (putReqId) {
                query.append(query.length() == 0 ? '?' : '&').append("reqId=").append(reqId);
            }
            conn = (HttpURLConnection) new URL(url + query).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // 588 is tested before the 200 check so that it gets its own state instead of
            // RESPUNCONNECT.
            if (status == 588) {
                return new ResponsData(ReqStat.RESP588, "588", null, null);
            }
            if (status != HttpURLConnection.HTTP_OK) {
                return new ResponsData(ReqStat.RESPUNCONNECT, "HTTP " + status, null, null);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            JSONObject config = json.optJSONObject("config");
            // A missing or non-integer code defaults to -1 and so counts as RESP200, like any code
            // but 0; a body that is not a JSON object throws and ends in the catch as
            // RESPUNCONNECT.
            ReqStat state = json.optInt("code", -1) == 0 ? ReqStat.SUCCESS : ReqStat.RESP200;
            return new ResponsData(state, json.optString("msg"), config == null ? null : config.toString(), json.optJSONObject("data"));
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            return new ResponsData(ReqStat.RESPUNCONNECT, String.valueOf(e.getMessage()), null, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
