/*
 * Drives the simple demo's screens the way a user reaches them, with the app and SDK pointed at
 * the stub server and the SDK singleton reset before each test. Robolectric does not chain
 * activities itself, so next pops started intents until it finds one for the wanted class, and the
 * test builds that activity from it. dialog and popup idle the main looper until a screen's
 * TipDialog or PopupWindow appears, so server answers that arrive later are reached. The cases
 * cover the privacy gate, install and wake-up parameters, channel, feedback, a forced update
 * download, and web pages.
 */
package com.pelnotec.xinstalldemo.simple;

import static com.pelnotec.xinstalldemo.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelnotec.xinstalldemo.AppConfig;
import com.pelnotec.xinstalldemo.R;
import com.pelnotec.xinstalldemo.StubServer;
import com.pelnotec.xinstalldemo.ui.activity.MainActivity;
import com.pelnotec.xinstalldemo.ui.activity.WebActivity;
import com.pelnotec.xinstalldemo.ui.activity.WebShareActivity;
import com.pelnotec.xinstalldemo.ui.activity.YiJianLaQiActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The simple demo's screens as a user reaches them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Also clears the SDK's prohibit state, so each test starts from its own preferences.
        StubServer.pointAppAtStub();
    }

    /**
     * Stores the agreement flag synchronously so SimpleMainActivity skips the privacy gate.
     */
    private void agree() {
        app.getSharedPreferences("MyPrefs", 0).edit().putBoolean("isPrivacyPolicyAgreed", true).commit();
    }

    /** The next started activity of this class, skipping others (the SDK's OnePXActivity). */
    private Intent next(Class<?> type) {
        // Intents for other classes are dropped along the way; an empty queue fails the test.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog with this title, closes it with its button; answers its message. */
    private static String dialog(String title) throws InterruptedException {
        // Waits until the newest dialog is showing and has this title. Its yes button must close
        // it, and the message is read from the closed dialog's views.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(text(ShadowDialog.getLatestDialog(), R.id.tip_title)));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tip_yes).performClick();
        assertFalse(d.isShowing());
        return text(d, R.id.tip_message);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for a showing popup that differs from before. Pass null for the first popup, or the
     * previous one to require a new popup from a reopened screen.
     */
    private View popup(PopupWindow before) throws InterruptedException {
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != before && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void privacyGateRefusedClosesAgreedStoresAndReopensMain() throws Exception {
        // Without agreement, the main screen finishes at once and starts the gate.
        Activity main = open(SimpleMainActivity.class, new Intent(app, SimpleMainActivity.class));
        assertTrue(main.isFinishing());
        Intent gate = next(PrivacyPolicyActivity.class);
        Activity refused = open(PrivacyPolicyActivity.class, gate);
        // Closing the rules popup refuses: the gate finishes, the flag stays false and nothing
        // else starts.
        popup(null).findViewById(R.id.btn_dialog_rules_close).performClick();
        assertTrue(refused.isFinishing());
        assertFalse(app.getSharedPreferences("MyPrefs", 0).getBoolean("isPrivacyPolicyAgreed", false));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Remembering the refused gate's popup makes the next wait require the new gate's own
        // popup.
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        Activity agreed = open(PrivacyPolicyActivity.class, gate);
        // Agreeing stores the flag, finishes the gate and starts the main screen, which now stays
        // open.
        popup(first).findViewById(R.id.btn_dialog_rules).performClick();
        assertTrue(app.getSharedPreferences("MyPrefs", 0).getBoolean("isPrivacyPolicyAgreed", false));
        assertTrue(agreed.isFinishing());
        assertFalse(open(SimpleMainActivity.class, next(SimpleMainActivity.class)).isFinishing());
    }

    @Test
    public void installDataShowsAfterTheGateOnItsScreenAndItsChannel() throws Exception {
        JSONObject visit = StubServer.visit("sc1", "c1", "u1");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", visit.getString("clip")));
        agree();
        Activity main = open(SimpleMainActivity.class, new Intent(app, SimpleMainActivity.class));
        // Advances the main looper clock by 500 ms so work posted with a delay at startup runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String shown = dialog("安装参数示例");
        assertTrue(shown, shown.startsWith("channelCode=sc1\nco=c1\nuo=u1\ntimeSpan="));

        main.findViewById(R.id.install).performClick();
        Activity install = open(InstallActivity.class, next(InstallActivity.class));
        // The install screen must hold its data before the button is pressed; pressing it must
        // show the same text as the main screen's dialog.
        waitFor(() -> ((InstallActivity) install).getMData() != null);
        install.findViewById(R.id.btInstall).performClick();
        assertEquals(shown, dialog("安装参数示例"));

        main.findViewById(R.id.channel).performClick();
        Activity channel = open(ChannelActivity.class, next(ChannelActivity.class));
        TextView code = channel.findViewById(R.id.tv_channel_code);
        // Each poll presses the button again until the shown channel code ends with sc1, since an
        // early press can come before the data.
        waitFor(() -> {
            channel.findViewById(R.id.bt_channel).performClick();
            return code.getText().toString().endsWith("sc1");
        });

        main.findViewById(R.id.wakeup).performClick();
        open(WakeUpActivity.class, next(WakeUpActivity.class)).findViewById(R.id.bt_wakeup).performClick();
        // The wake-up button opens WebActivity on the configured wake-up URL.
        assertEquals(AppConfig.YI_JIAN_LA_QI_URL, next(WebActivity.class).getStringExtra("url"));
    }

    private static Intent link(String channelCode) throws Exception {
        // Each link comes from a fresh visit with the given channelCode and fixed co and uo
        // values.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.visit(channelCode, "c2", "u2").getString("link")));
    }

    @Test
    public void wakeUpLinkShowsItsDataOnStartAndOnANewIntent() throws Exception {
        agree();
        Intent first = link("w1");
        // Resolving the link through the package manager checks that the manifest sends it to
        // SimpleMainActivity.
        ActivityInfo target = app.getPackageManager().resolveActivity(first, 0).activityInfo; // as the system resolves it
        assertEquals(SimpleMainActivity.class.getName(), target.name);
        ActivityController<SimpleMainActivity> main = Robolectric.buildActivity(SimpleMainActivity.class,
                first.setClassName(target.packageName, target.name)).setup();
        assertTrue(dialog("唤醒参数示例").startsWith("channelCode=w1\nco=c2\nuo=u2"));
        // A second link delivered to the running activity must show its own data (w2), not the
        // first link's.
        main.newIntent(link("w2"));
        assertTrue(dialog("唤醒参数示例").startsWith("channelCode=w2"));

        // The full MainActivity handles a link delivered through newIntent in the same way.
        ActivityController<MainActivity> full = Robolectric.buildActivity(MainActivity.class).setup();
        full.newIntent(link("w3"));
        assertTrue(dialog("唤醒参数示例").startsWith("channelCode=w3"));
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        Activity s = open(SuggestionActivity.class, new Intent(app, SuggestionActivity.class));
        // Sending with empty text only shows a toast; once text is entered, the screen finishes
        // after sending and thanks the user.
        s.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.et_suggestion)).setText("好用");
        s.findViewById(R.id.btn_send).performClick();
        waitFor(s::isFinishing);
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldVersionUpdatesThroughTipPermissionsDownloadAndInstall() throws Exception {
        agree();
        // Version 1.0.0 makes the update forced. Install permission and storage grants are set up
        // front, so no permission prompt stops the flow.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(SimpleMainActivity.class, new Intent(app, SimpleMainActivity.class));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", text(tip, R.id.tip_title));
        assertEquals(View.GONE, tip.findViewById(R.id.tip_cancel).getVisibility()); // 1.0.0 is below the minimum: forced
        tip.findViewById(R.id.tip_yes).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // not on wifi: asks first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView progress = popup(null).findViewById(R.id.progressTv);
        // A one-element array lets the lambda store the intent it finds.
        Intent[] install = new Intent[1];
        // Started intents are popped until the VIEW intent for installing arrives; it must carry
        // the APK MIME type.
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        waitFor(() -> progress.getText().toString().equals("正在下载: 100%"));
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "xinstallapp.apk");
        // The downloaded file must begin with "PK", the zip signature of an APK. ISO-8859-1 maps
        // each byte to one character, so the prefix check is exact.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1").startsWith("PK"));
    }

    @Test
    public void privacyLinkAndSharedPageOpenTheirWebPages() throws Exception {
        agree();
        open(SimpleMainActivity.class, new Intent(app, SimpleMainActivity.class)).findViewById(R.id.btn_yszc).performClick();
        Intent privacy = next(WebActivity.class);
        // The privacy link opens WebActivity, whose WebView loads a URL containing m_privacy.
        WebView web = open(WebActivity.class, privacy).findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("m_privacy"));

        WebShareActivity share = Robolectric.buildActivity(WebShareActivity.class, new Intent(app, WebShareActivity.class)
                .putExtra("title", "t").putExtra("url", "https://site.example/a")).setup().get();
        // The share icon opens a popup with the link-copy row shown.
        share.findViewById(R.id.rightIcon).performClick();
        assertTrue(popup(null).findViewById(R.id.linkC).isShown());

        // The wake-up page's row opens its shared page with one query marker.
        open(YiJianLaQiActivity.class, new Intent(app, YiJianLaQiActivity.class)).findViewById(R.id.grpClick).performClick();
        web = open(WebShareActivity.class, next(WebShareActivity.class)).findViewById(R.id.webview);
        assertEquals(AppConfig.YI_JIAN_LA_QI_URL + "?isApp=1", shadowOf(web).getLastLoadedUrl());
    }
}
