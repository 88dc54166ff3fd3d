/*
 * Launches the app against the stub server and shows the result. System properties choose the
 * launched activity, whether the privacy policy counts as agreed, and an optional link. With a
 * link, it first posts a landing-page visit and appends the returned token to the link as "xk". It
 * then follows up to five started activities, letting each settle, prints the visible text of the
 * kept screen and of any extra windows, and draws them into one PNG.
 */
package com.pelnotec.xinstalldemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.pelnotec.xinstall.sdk.net.SdkUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** The start (README), not a test: runs the app under Robolectric, prints the screen, saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // url() also starts the stub process; start.link defaults to empty, which skips the visit
        // step.
        String url = StubServer.url(), link = System.getProperty("start.link", "");
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.BASE_URL = url + "/app/admin/";
        SdkUrl.URL = url;
        // Boolean.getBoolean reads the start.agreed system property, so it is false unless that
        // property is "true". commit writes the flag before the first activity reads it.
        app.getSharedPreferences("MyPrefs", 0).edit().putBoolean("isPrivacyPolicyAgreed", Boolean.getBoolean("start.agreed")).commit();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app,
                System.getProperty("start.activity", "com.pelnotec.xinstalldemo.simple.SimpleMainActivity"));
        if (!link.isEmpty()) {
            // A landing-page visit keeps the link's channelCode, co, uo under a token the link carries.
            Uri uri = Uri.parse(link);
            JSONObject visit = new JSONObject();
            // Every query parameter of the link becomes a field of the visit body.
            for (String key : uri.getQueryParameterNames()) visit.put(key, uri.getQueryParameter(key));
            HttpURLConnection post = (HttpURLConnection) new URL(url + "/h5/visit").openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write(visit.toString().getBytes("UTF-8"));
            // The \A delimiter reads the whole response in one token; the visit token sits under
            // data.token.
            String token = new JSONObject(new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getString("token");
            // The launch becomes a browsable VIEW intent for the same component, carrying the link
            // with the token appended.
            intent = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setComponent(intent.getComponent()).setData(uri.buildUpon().appendQueryParameter("xk", token).build());
        }
        Activity activity = null;
        // The loop stops after five hops or when no activity was started, so a chain of redirects
        // cannot loop forever.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            String name = intent.getComponent().getClassName();
            System.out.println("== " + name);
            Activity next = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            run();
            // The first activity is always kept. A later one replaces it only if it stays open and
            // is in the app's package; for example, a main screen that finishes and starts the
            // privacy page leaves that page as the screen.
            if (activity == null || !next.isFinishing() && name.startsWith("com.pelnotec.xinstalldemo")) activity = next; // not OnePXActivity
            // Pops the next activity the app started, which becomes the next hop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        System.out.println("-- screen " + activity.getClass().getName());
        print(decor);
        decor.draw(canvas);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Popups and dialogs have their own root views. Any window other than the base application
        // window is printed and drawn centred on the shot. For example, an 800 px wide dialog over
        // a 1080 px screen is shifted right by 140 px.
        for (String root : windows.getViewRootNames()) {
            View view = windows.getRootView(root);
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) continue;
            System.out.println("-- window " + root);
            print(view);
            canvas.save();
            canvas.translate((shot.getWidth() - view.getWidth()) / 2f, (shot.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Thirty rounds of 100 ms of real sleep and 100 ms of looper time, about 3 s of each. This
     * lets background network answers post back and delayed main-thread work run.
     */
    private static void run() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first walk that skips any view not VISIBLE together with its children. A TextView
     * prints its text, or its hint in brackets when empty, with newlines shown as '|'.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.length() > 0 ? text.getText().toString() : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println("  " + shown.replace('\n', '|'));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
