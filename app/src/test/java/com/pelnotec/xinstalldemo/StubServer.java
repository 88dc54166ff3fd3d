package com.pelnotec.xinstalldemo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import android.os.Looper;
import com.google.gson.Gson;
import com.pelnotec.xinstall.sdk.biz.ProhibitManage;
import com.pelnotec.xinstall.sdk.net.SdkUrl;
import com.pelnotec.xinstalldemo.entity.resp.LoginResp;
import org.json.JSONObject;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts stubs/server/stub_server.py once per test JVM and gives its base URL. */
public final class StubServer {
    private StubServer() {
    }

    /** "http://127.0.0.1:PORT". The port is kept in a system property, which every
     *  Robolectric sandbox class loader sees, so the server starts only once. */
    public static synchronized String url() {
        String port = System.getProperty("stub.server.port");
        if (port == null) {
            try {
                File script = new File("../stubs/server/stub_server.py");
                Process p = new ProcessBuilder("python3", "-u", script.getPath(), "0").redirectErrorStream(true).start();
                BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
                String first = out.readLine();
                port = first.substring(first.lastIndexOf(' ') + 1).trim();
                Thread echo = new Thread(() -> {
                    try {
                        for (String line; (line = out.readLine()) != null; ) {
                            System.out.println("[stub] " + line);
                            if (line.startsWith("SMS to ")) System.setProperty("stub.sms." + line.substring(7, line.indexOf(':')), line.substring(line.lastIndexOf(' ') + 1));
                        }
                    } catch (Exception ignored) {
                    }
                });
                echo.setDaemon(true);
                echo.start();
                Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
                System.setProperty("stub.server.port", port);
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return "http://127.0.0.1:" + port;
    }

    /** The last SMS code the server printed for this mobile, waiting up to 5 s for it. */
    public static String lastSmsCode(String mobile) throws InterruptedException {
        for (int i = 0; i < 100 && System.getProperty("stub.sms." + mobile) == null; i++) Thread.sleep(50);
        return System.getProperty("stub.sms." + mobile);
    }

    /** One request to the stub server; answers the body. */
    public static String http(String method, String path, String body) throws Exception {
        return http(method, path, body, null);
    }

    /** One request to the stub server as the user of this token (sent as the app sends it); answers the body. */
    public static String http(String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("token", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** A landing-page visit: its data holds the token, the clipboard text ("clip") and the wake-up "link". */
    public static JSONObject visit(String channelCode, String co, String uo) throws Exception {
        JSONObject body = new JSONObject().put("channelCode", channelCode).put("co", co).put("uo", uo);
        return new JSONObject(http("POST", "/h5/visit", body.toString())).getJSONObject("data");
    }

    /** Runs the main looper until done holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Registers this mobile on the stub server and saves the login as the app does. */
    public static LoginResp loginNewUser(String mobile) throws Exception {
        System.clearProperty("stub.sms." + mobile);
        http("POST", "/app/admin/user/appSend", "{\"mobile\":\"" + mobile + "\",\"type\":1}");
        String reg = http("POST", "/app/admin/user/appReg", "{\"mobile\":\"" + mobile + "\",\"sendCode\":\"" + lastSmsCode(mobile) + "\"}");
        LoginResp resp = new Gson().fromJson(reg, LoginResp.class);
        UserInfoManage.INSTANCE.saveLoginInfo(resp);
        return resp;
    }

    /** Points the app and the SDK at the stub server; the SDK's prohibit state, one per process,
     *  starts anew from each test's own preferences. */
    public static void pointAppAtStub() throws Exception {
        AppConfig.BASE_URL = url() + "/app/admin/";
        SdkUrl.URL = url();
        java.lang.reflect.Field f = ProhibitManage.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static int seq;

    /** A mobile number no earlier test of this run has used. */
    public static String newMobile() {
        return String.format("13%09d", (System.currentTimeMillis() % 1000000) * 1000 + seq++);
    }
}
