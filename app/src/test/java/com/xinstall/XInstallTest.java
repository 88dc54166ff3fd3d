/*
 * Exercises the SDK's public calls (init, install parameters, wake-up, event reporting) end to end
 * against the shared StubServer. It then checks the report-retry rules against a local HttpServer
 * whose status and body the test sets, and finally covers clipboard marker detection and the
 * emulator check. reset runs before and after every test so each starts pointed at the stub with
 * the clipboard util counted down. Callbacks are collected in AtomicReferences and polled by await
 * while the main looper is idled.
 */
package com.xinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;


import com.pelnotec.xinstall.sdk.net.SdkUrl;
import com.pelnotec.xinstall.sdk.util.Base64Code;
import com.pelnotec.xinstall.sdk.util.ClipboardUtil;
import com.pelnotec.xinstall.sdk.util.EmulatorChecker;
import com.pelnotec.xinstall.sdk.util.ExecutorFactory;
import com.pelnotec.xinstalldemo.StubServer;
import com.sun.net.httpserver.HttpServer;
import com.xinstall.listener.XWakeUpAdapter;
import com.xinstall.model.XAppData;
import com.xinstall.model.XAppError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK as the app calls it, against the stub server; its rules against a fake server. */
@RunWith(RobolectricTestRunner.class)
public class XInstallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() throws Exception {
        StubServer.pointAppAtStub();
        ClipboardUtil.getInstance(app).countDown();
    }

    /**
     * Polls at most 200 times, 50 ms apart, so it waits about 10 s. Each round idles the main
     * looper so callbacks posted there can run. On timeout it returns null, and the caller's cast
     * or assertion then fails.
     */
    private static <T> T await(AtomicReference<T> ref) throws Exception {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    /**
     * Packs getInstallParam's callback into {data, error}, so callers read index 0 for XAppData
     * and index 1 for the error.
     */
    private static Object[] install() throws Exception {
        AtomicReference<Object[]> got = new AtomicReference<>();
        XInstall.getInstallParam((data, error) -> got.set(new Object[]{data, error}));
        return await(got);
    }

    private void clip(ClipData clip) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
    }

    @Test
    public void installDataComesFromTheVisitInTheClipboardOnceAsFirstFetch() throws Exception {
        // Places the visit's clip string on the clipboard before init, so the install fetch can
        // match this visit with channel ch7, co c1 and the uo JSON.
        JSONObject visit = StubServer.visit("ch7", "c1", "{\"XinDemo\":\"13800000000\"}");
        clip(ClipData.newPlainText("", visit.getString("clip")));
        XInstall.init(app);
        XAppData first = (XAppData) install()[0];
        assertEquals("ch7", first.getChannelCode());
        assertEquals("c1", first.getExtraData().get("co"));
        assertEquals("{\"XinDemo\":\"13800000000\"}", first.getExtraData().get("uo"));
        assertTrue(first.isFirstFetch());
        // A second fetch still returns the same channel, but isFirstFetch is now false: the data
        // counts as the first fetch only once.
        XAppData second = (XAppData) install()[0];
        assertEquals("ch7", second.getChannelCode());
        assertFalse(second.isFirstFetch());
    }

    @Test
    public void noVisitGivesEmptyData() throws Exception {
        XInstall.init(app);
        Object[] got = install();
        assertTrue(((XAppData) got[0]).isEmpty());
        assertNull(got[1]);
    }

    @Test
    public void wakeUpLinkGivesItsDataAndNoLinkStillFinishesWithAnError() throws Exception {
        JSONObject visit = StubServer.visit("w1", "c2", "u2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<XAppData> woke = new AtomicReference<>();
        AtomicReference<Object[]> finish = new AtomicReference<>();
        XWakeUpAdapter adapter = new XWakeUpAdapter() {
            @Override
            public void onWakeUp(XAppData data) {
                woke.set(data);
            }

            @Override
            public void onWakeUpFinish(XAppData data, XAppError error) {
                finish.set(new Object[]{data, error});
            }
        };
        // The visit's link is passed as the data URI of an ACTION_VIEW intent, so both onWakeUp
        // and onWakeUpFinish should carry channel w1 and uo u2.
        XInstall.getWakeUpParamEvenErrorAlsoCallBack(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(visit.getString("link"))), adapter);
        Object[] done = await(finish);
        assertNull(done[1]);
        assertEquals("w1", ((XAppData) done[0]).getChannelCode());
        assertEquals("u2", woke.get().getExtraData().get("uo"));
        // Clears both references so the next await waits for the second call's callback instead of
        // returning the first result at once.
        finish.set(null);
        woke.set(null);
        // An empty Intent has no data URI. onWakeUpFinish still fires, with error type NO_LINK,
        // and onWakeUp is never called.
        XInstall.getWakeUpParamEvenErrorAlsoCallBack(activity, new Intent(), adapter);
        assertEquals(XAppError.NO_LINK, ((XAppError) await(finish)[1]).getErrorType());
        assertNull(woke.get());
    }

    @Test
    public void reportEventReachesTheServersCount() throws Exception {
        // A nanoTime suffix keeps this event's count apart from events other tests report to the
        // same stub server.
        String event = "ev" + System.nanoTime();
        XInstall.init(app);
        XInstall.reportEvent(event, 2);
        int count = 0;
        // Polls GET /test/sdk up to 100 times until the event appears. The count must then equal
        // the 2 passed to reportEvent.
        for (int i = 0; i < 100 && count == 0; i++) {
            Thread.sleep(50);
            count = new JSONObject(StubServer.http("GET", "/test/sdk", null)).getJSONObject("events").optInt(event);
        }
        assertEquals(2, count);
    }

    /** A fake server: init succeeds, report2 gets the answer set in status/body. */
    private final List<Integer> reportsPerSend = new CopyOnWriteArrayList<>();
    /**
     * Both fields are volatile because the server's handler thread reads them while the test
     * thread sets them, including through the between callback.
     */
    private volatile int status = 200;
    private volatile String body = "{\"code\":0}";

    /**
     * Binds port 0 so the system picks a free port, then points SdkUrl.URL at it before init. Each
     * round reports one event and blocks on an empty executor task submitted after it, before
     * running between.
     */
    private void reportThrough(Runnable between, int times) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The \A delimiter makes next() return the whole body in one token; an empty body
            // makes next() throw.
            String sent = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            boolean init = ex.getRequestURI().getPath().endsWith("/init");
            if (!init) {
                // Splitting on "type" yields one more piece than there are occurrences, so a body
                // with two events gives 3 pieces and records 2.
                reportsPerSend.add(sent.split("\"type\"").length - 1);
            }
            // Init is always answered with 200 and config xinstallId x1; only report requests get
            // the test's status and body.
            byte[] answer = (init ? "{\"code\":0,\"config\":{\"xinstallId\":\"x1\"}}" : body).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(init ? 200 : status, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        try {
            SdkUrl.URL = "http://127.0.0.1:" + server.getAddress().getPort();
            XInstall.init(app);
            for (int i = 0; i < times; i++) {
                XInstall.reportEvent("e", 1);
                ExecutorFactory.getExecutor().submit(() -> { }).get();
                between.run();
            }
        } finally {
            // Stopping in finally frees the port even when a round throws.
            server.stop(0);
        }
    }

    @Test
    public void threeProhibitAnswersStopReportingForGood() throws Exception {
        body = "{\"code\":0,\"config\":{\"prohibit\":true,\"reportPeriod\":0}}";
        reportThrough(() -> { }, 5);
        // Five rounds, but only three sends reach the server. After the third prohibit answer, no
        // further reports are sent.
        assertEquals(3, reportsPerSend.size());
    }

    @Test
    public void answer588StopsReportingAtOnce() throws Exception {
        status = 588;
        reportThrough(() -> { }, 3);
        // Three rounds, yet only the first send arrives: status 588 halts reporting after one
        // answer.
        assertEquals(1, reportsPerSend.size());
    }

    @Test
    public void reportAnsweredWithAnotherStateStaysInTheFile() throws Exception {
        status = 500;
        reportThrough(() -> status = 200, 3);
        // The first send gets 500 and carries 1 event; then between switches the status to 200.
        // The second send carries 2 events, the kept one plus the new one, and the third carries
        // only its own.
        assertEquals(Arrays.asList(1, 2, 1), reportsPerSend);
    }

    @Test
    public void clipboardMarkerIsFoundInTextAndInHtml() {
        ClipboardUtil clipboard = ClipboardUtil.getInstance(app);
        // URL-safe, no-wrap Base64 of the XK marker followed by ab12. Plain text like this gives
        // type 1, and xkText keeps the encoded text as it was on the clipboard.
        String text = Base64.encodeToString((Base64Code.XK + "ab12").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        clip(ClipData.newPlainText("", text));
        assertEquals(1, clipboard.getClipData().getXkType());
        assertEquals(text, clipboard.getClipData().toJson().optString("xkText"));
        // HTML text holding the raw marker gives type 2.
        clip(ClipData.newHtmlText("", "page", "<p>" + Base64Code.XK + "ab12</p>"));
        assertEquals(2, clipboard.getClipData().getXkType());
        // Text without the marker gives type 0.
        clip(ClipData.newPlainText("", "ab12"));
        assertEquals(0, clipboard.getClipData().getXkType());
    }

    @Test
    public void emulatorScoreCountsFromFive() {
        // Here: no sensors (+1) and no package list (+1).
        ShadowSystemProperties.override(Base64Code.PLATFORM, "msm8998");
        ShadowSystemProperties.override(Base64Code.FLAVOR, "walleye-user");
        ShadowSystemProperties.override(Base64Code.BASE_BAND, "1.0.0.0");
        ShadowSystemProperties.override(Base64Code.BOARD, "goldfish");
        ShadowSystemProperties.override(Base64Code.HARDWARE, "qcom");
        shadowOf(app.getPackageManager()).setSystemFeature(Base64Code.BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(Base64Code.CAMERA_FLASH, true);
        // With these overrides and features, the check reports no emulator.
        assertFalse(EmulatorChecker.getInstance().checkEmulator(app));
        ShadowSystemProperties.override(Base64Code.HARDWARE, "");
        // Clearing only HARDWARE flips the result to true.
        assertTrue(EmulatorChecker.getInstance().checkEmulator(app));
    }
}
