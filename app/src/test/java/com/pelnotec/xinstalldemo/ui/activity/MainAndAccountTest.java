/*
 * Exercises MainActivity's tabs and first-install data, SMS-code login and registration, the
 * invite report, the mine rows, logoff and password setting against the stub server under
 * Robolectric. setUp clears the login, MainActivity's static XinDemo and XinShareId, the clipboard
 * wait and EventBus's default bus, so no state carries from one test to the next. Screens are
 * started with launch(), filled with type(), and their results read through next(), toast() and
 * the UserInfoManage session. Server-side effects such as invite counts or account removal are
 * checked by polling the stub over http, since the app's requests finish off the main thread.
 */
package com.pelnotec.xinstalldemo.ui.activity;

import static com.pelnotec.xinstalldemo.StubServer.newMobile;
import static com.pelnotec.xinstalldemo.StubServer.http;
import static com.pelnotec.xinstalldemo.StubServer.loginNewUser;
import static com.pelnotec.xinstalldemo.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.pelnotec.xinstall.sdk.util.ClipboardUtil;
import com.pelnotec.xinstalldemo.R;
import com.pelnotec.xinstalldemo.StubServer;
import com.pelnotec.xinstalldemo.UserInfoManage;
import com.pelnotec.xinstalldemo.AppConfig;
import android.webkit.WebView;
import com.pelnotec.xinstalldemo.entity.resp.LoginResp;
import com.google.gson.Gson;
import org.robolectric.android.controller.ActivityController;
import com.pelnotec.xinstalldemo.event.LoginEvent;
import com.pelnotec.xinstalldemo.ui.fragment.HomeFragment;
import com.pelnotec.xinstalldemo.ui.fragment.MessageFragment;
import com.pelnotec.xinstalldemo.ui.fragment.WebFragment;
import com.pelnotec.xinstalldemo.ui.fragment.YybbFragment;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.xinstall.XInstall;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's tabs and install data, login and register, the mine tab, profile and logoff. */
@RunWith(RobolectricTestRunner.class)
public class MainAndAccountTest {
    @Before
    public void setUp() throws Exception {
        StubServer.pointAppAtStub();
        // Every test starts logged out and without invite or install parameters held statically in
        // MainActivity.
        UserInfoManage.INSTANCE.logout();
        MainActivity.Companion.setXinDemo(null);
        MainActivity.Companion.setXinShareId(null);
        // EventBus's default bus lives as long as the sandbox; the clipboard is readable at once,
        // so no earlier test's install request reads this one's.
        ClipboardUtil.getInstance(RuntimeEnvironment.getApplication()).countDown();
        // Nulls the static EventBus instance so getDefault builds a fresh bus, dropping
        // subscribers registered by earlier tests' activities.
        reset(EventBus.class, "defaultInstance");
    }

    /**
     * Sets a static field to null through reflection; f.set(null, ...) works only for static
     * fields, and a wrong name throws NoSuchFieldException.
     */
    private static void reset(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * setup() drives the activity through create, start and resume, so its views are laid out when
     * it is returned.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next activity a started, passing over the SDK's OnePXActivity. */
    private static Intent next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().endsWith("OnePXActivity") ? next(a) : next;
    }

    /**
     * Throws if no activity was started, which makes a missing start fail the test.
     */
    private static String nextName(Activity a) {
        return next(a).getComponent().getClassName();
    }

    /**
     * Waits rather than asserting, because the toast comes after a server reply on another thread.
     */
    private static void toast(String expected) throws InterruptedException {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The ids name compound fields; the editable text sits in a child with id input.
     */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id).findViewById(R.id.input)).setText(value);
    }

    private static LoginActivity loginScreen(boolean isLogin, String phone) {
        // isLogin selects login or registration, and phone may be null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isLogin", isLogin).putExtra("phone", phone);
        return launch(LoginActivity.class, intent);
    }

    /** Asks for a code as the user does and answers the code the server sent. */
    private static String sendCode(LoginActivity login, String mobile) throws Exception {
        // The stored code for this mobile is cleared before the request, and the code is read only
        // after the success toast.
        System.clearProperty("stub.sms." + mobile);
        type(login, R.id.phoneNum, mobile);
        login.findViewById(R.id.sendCode).performClick();
        toast("验证码发送成功,请注意查看");
        return StubServer.lastSmsCode(mobile);
    }

    private static int invitedBy(String token) throws Exception {
        // The list is the inviter's: the token goes as a header.
        String body = http("POST", "/app/admin/invite/user/list", "{}", token);
        return new JSONObject(body).getJSONObject("realData").getJSONArray("list").length();
    }

    @Test
    public void tabsSwitchPagesMineNeedsLoginAndBackTwiceLeaves() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        int[] tabs = {R.id.home, R.id.chanPinJieShao, R.id.yybb, R.id.message};
        Class<?>[] pages = {HomeFragment.class, WebFragment.class, YybbFragment.class, MessageFragment.class};
        // Tabs are tapped from last to first, so the loop ends on home and the later mine-tab
        // check can see the pager stay at 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            // The current tab is disabled, so tapping it again does nothing.
            assertFalse(main.findViewById(tabs[i]).isEnabled());
            androidx.fragment.app.Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(pages[i].isInstance(page) && page.getView() != null);
            // The report page's list must be visible, not only created.
            if (page instanceof YybbFragment) assertTrue(page.getView().findViewById(R.id.recyclerView).isShown());
        }
        // Re-created by the system, the product page loads its address again.
        controller.recreate();
        main = controller.get();
        pager = main.findViewById(R.id.viewPager);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only WebFragment instances are checked; the web view's last loaded URL must be the
            // product page address.
            if (f instanceof WebFragment) assertEquals(AppConfig.CHAN_PIN_JIAN_JIE_URL, shadowOf((WebView) f.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        }
        main.findViewById(R.id.me).performClick();
        // Logged out, the mine tab starts LoginActivity instead of switching, so the pager stays
        // at 0 and the tab stays enabled.
        assertEquals(LoginActivity.class.getName(), nextName(main));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.me).isEnabled());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast; a second press that follows it finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstInstallDataShowsTheDialogAndXinDemoOpensLoginOnce() throws Exception {
        String phone = newMobile(), shareId = "XinDemo" + newMobile();
        // The stub records a visit with a channel, a co value and custom data, and returns clip
        // text the SDK reads from the clipboard.
        JSONObject visit = StubServer.visit("ch10", "c10", "{\"XinDemo\":\"" + phone + "\",\"XinShareId\":\"" + shareId + "\"}");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", visit.getString("clip")));
        // XInstall.init runs after the clip is set, so the install request can find it.
        XInstall.init(RuntimeEnvironment.getApplication());
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tip_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("安装参数示例", ((TextView) dialog.findViewById(R.id.tip_title)).getText().toString());
        // The dialog lists channelCode first, then co, each on its own line, before the custom
        // data.
        assertTrue(((TextView) dialog.findViewById(R.id.tip_message)).getText().toString().startsWith("channelCode=ch10\nco=c10\n"));
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The XinDemo value from the install data becomes the phone extra for the login screen,
        // and XinShareId is kept statically.
        assertEquals(phone, login.getStringExtra("phone"));
        assertEquals(shareId, MainActivity.Companion.getXinShareId());

        MainActivity again = launch(MainActivity.class);
        // The second MainActivity receives the install data too, yet must not open login again.
        waitFor(() -> again.getMData() != null);
        assertNull(next(again));
    }

    @Test
    public void smsCodeRefusalCountdownThenLoginRefusedAndAccepted() throws Exception {
        String mobile = newMobile();
        loginNewUser(mobile);
        UserInfoManage.INSTANCE.logout();
        // The login screen is given a mobile never registered, so the first send is refused.
        LoginActivity login = loginScreen(true, newMobile());
        TextView send = login.findViewById(R.id.sendCode);
        send.performClick();
        // The button is disabled while the request is in flight and, after a refusal, is enabled
        // again with its original label.
        assertFalse(send.isEnabled());
        toast("该手机号未注册");
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        String code = sendCode(login, mobile);
        assertFalse(send.isEnabled());
        // After a successful send the button stays disabled, showing the countdown text.
        assertTrue(send.getText().toString().startsWith("已发送"));
        // Picks a wrong code that is sure to differ from the real one: "111111" when the real code
        // is "000000", else "000000".
        type(login, R.id.smscode, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.registeIv).performClick();
        toast("验证码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.smscode, code);
        login.findViewById(R.id.registeIv).performClick();
        toast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(mobile, UserInfoManage.INSTANCE.currentUserInfo().getUser().getMobile());
    }

    @Test
    public void registerNeedsTheBoxAndTheInviteIsReportedOnce() throws Exception {
        String inviter = newMobile(), mobile = newMobile();
        String inviterToken = loginNewUser(inviter).getMap().getToken();
        UserInfoManage.INSTANCE.logout();
        // The share id names the inviter, so the registration that follows is expected to be
        // reported as that inviter's invite.
        MainActivity.Companion.setXinShareId("XinDemo" + inviter);
        launch(MainActivity.class);
        LoginActivity register = loginScreen(false, null);
        String code = sendCode(register, mobile);
        type(register, R.id.smscode, code);
        TextView submit = register.findViewById(R.id.registeIv);
        assertFalse(submit.isEnabled());
        // performClick runs the listener even on a disabled view, which shows the agreement error
        // under the code field.
        submit.performClick();
        assertEquals("请先阅读并同意注册服务协议及隐私政策", ((TextView) register.findViewById(R.id.smscode).findViewById(R.id.errorText)).getText().toString());
        // Ticking the agreement box enables submit.
        register.findViewById(R.id.button).performClick();
        assertTrue(submit.isEnabled());
        // A refused code keeps the screen open and posts no LoginEvent, so the invite is not spent.
        type(register, R.id.smscode, code.equals("000000") ? "111111" : "000000");
        submit.performClick();
        toast("验证码错误");
        assertFalse(register.isFinishing());
        type(register, R.id.smscode, code);
        submit.performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfoManage.INSTANCE.isLogin());
        // Polls the inviter's list; request or parse errors count as not yet.
        waitFor(() -> {
            try {
                return invitedBy(inviterToken) == 1;
            } catch (Exception e) {
                return false;
            }
        });

        loginNewUser(newMobile());
        // Another login and another LoginEvent must not report the invite a second time; about 500
        // ms of idling gives any handler time to run before the count is checked.
        EventBus.getDefault().post(new LoginEvent());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, invitedBy(inviterToken));
    }

    /** Starts MainActivity logged in; it refreshes the saved token. */
    private static MainActivity startLoggedIn(String mobile) throws Exception {
        String token = loginNewUser(mobile).getMap().getToken();
        MainActivity main = launch(MainActivity.class);
        // The launch is complete once the saved token no longer equals the one from the direct
        // login, which means MainActivity replaced it.
        waitFor(() -> !token.equals(UserInfoManage.INSTANCE.currentUserInfo().getToken()));
        return main;
    }

    @Test
    public void startingLoggedInRefreshesTheSavedToken() throws Exception {
        startLoggedIn(newMobile());
    }

    @Test
    public void mineRowsOpenTheirScreens() throws Exception {
        String mobile = newMobile();
        MainActivity main = startLoggedIn(mobile);
        main.findViewById(R.id.me).performClick();
        // The mine tab is pager page 4 once logged in.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(mobile, text(main, R.id.nickName));
        int[] rows = {R.id.personInfo, R.id.registeClick, R.id.privacyClick, R.id.aboutusClick, R.id.contactClick, R.id.logoffClick};
        // Two rows open WebActivity, so only the class is checked here, not which page it loads.
        Class<?>[] screens = {PersonInfoActivity.class, WebActivity.class, WebActivity.class, AboutUsActivity.class,
                DataDescriptionActivity.class, LogoffActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextName(main));
        }
        // The about screen's version label must end with 1.7.5.
        assertTrue(text(launch(AboutUsActivity.class), R.id.versionTv).endsWith("1.7.5"));
        RecyclerView list = launch(DataDescriptionActivity.class).findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void logoffNeedsTheBoxThenRemovesTheAccountAndGoesHome() throws Exception {
        String mobile = newMobile();
        MainActivity main = startLoggedIn(mobile);
        main.findViewById(R.id.me).performClick();
        LogoffActivity logoff = launch(LogoffActivity.class);
        // The logoff button is not clickable until the box below is ticked.
        assertFalse(logoff.findViewById(R.id.btnlogoff).isClickable());
        assertTrue(UserInfoManage.INSTANCE.isLogin());
        logoff.findViewById(R.id.button).performClick();
        // A login elsewhere makes this token stale: the refusal shows and the user stays logged in.
        System.clearProperty("stub.sms." + mobile);
        // Sending a code and logging in directly for the same mobile creates a new session;
        // elsewhere holds its login response.
        http("POST", "/app/admin/user/appSend", "{\"mobile\":\"" + mobile + "\",\"type\":4}");
        String elsewhere = http("POST", "/app/admin/user/appLogin", "{\"mobile\":\"" + mobile + "\",\"sendCode\":\"" + StubServer.lastSmsCode(mobile) + "\"}");
        logoff.findViewById(R.id.btnlogoff).performClick();
        // The server refuses the old token; the screen stays open and the local login is kept.
        toast("登录已失效");
        assertFalse(logoff.isFinishing());
        assertTrue(UserInfoManage.INSTANCE.isLogin());
        // Saving the response of the other login gives the app a current token, so the second
        // attempt succeeds.
        UserInfoManage.INSTANCE.saveLoginInfo(new Gson().fromJson(elsewhere, LoginResp.class));
        logoff.findViewById(R.id.btnlogoff).performClick();
        waitFor(logoff::isFinishing);
        assertFalse(UserInfoManage.INSTANCE.isLogin());
        shadowOf(Looper.getMainLooper()).idle();
        // After logoff, MainActivity is back on the home page.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        waitFor(() -> {
            try {
                // The account is gone once asking for a code for this mobile answers that it is
                // not registered; polled because removal may lag.
                return http("POST", "/app/admin/user/appSend", "{\"mobile\":\"" + mobile + "\",\"type\":4}").contains("该手机号未注册");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void profileShowsTheUserSetsThenChangesThePasswordAndLogsOut() throws Exception {
        String mobile = newMobile();
        long regTime = loginNewUser(mobile).getMap().getUser().getRegTime();
        PersonInfoActivity info = launch(PersonInfoActivity.class);
        assertEquals(mobile, text(info, R.id.email));
        // The registration time is shown as a yyyy-MM-dd date from the epoch milliseconds the
        // login returned.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(regTime)), text(info, R.id.regiseTime));
        info.findViewById(R.id.pswSettingClicl).performClick();
        assertEquals(SetPswActivity.class.getName(), nextName(info));
        SetPswActivity set = launch(SetPswActivity.class);
        ((TextView) set.findViewById(R.id.et_password)).setText("abc123");
        set.findViewById(R.id.done).performClick();
        toast("设置成功");
        assertTrue(set.isFinishing());
        // Right after setting a password, the same row opens ModifyPswActivity without any
        // refresh.
        info.findViewById(R.id.pswSettingClicl).performClick(); // the stored login has a password at once
        assertEquals(ModifyPswActivity.class.getName(), nextName(info));

        launch(MainActivity.class); // the next start refreshes the login, which now has a password
        // Polls until the refreshed user has hasPass equal to "1".
        waitFor(() -> "1".equals(UserInfoManage.INSTANCE.currentUserInfo().getUser().getHasPass()));
        info = launch(PersonInfoActivity.class);
        // A screen opened after the refresh shows the modify-password label on the row.
        assertEquals(info.getString(R.string.title_modify_psw), text(info, R.id.pswSetting));
        info.findViewById(R.id.pswSettingClicl).performClick();
        assertEquals(ModifyPswActivity.class.getName(), nextName(info));
        ModifyPswActivity modify = launch(ModifyPswActivity.class);
        ((TextView) modify.findViewById(R.id.et_old_psw)).setText("abc123");
        ((TextView) modify.findViewById(R.id.et_new_psw)).setText("xyz789");
        modify.findViewById(R.id.btn_modify_psw).performClick();
        toast("修改成功");
        assertTrue(modify.isFinishing());

        // Logging out both clears the session and finishes the profile screen.
        info.findViewById(R.id.logoutClick).performClick();
        assertFalse(UserInfoManage.INSTANCE.isLogin());
        assertTrue(info.isFinishing());
    }
}
