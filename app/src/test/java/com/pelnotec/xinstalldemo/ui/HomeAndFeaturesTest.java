/*
 * Drives the home tab, event list, invite page, share popup, report screens and message tab
 * through clicks in Robolectric, checking screens, toasts, popups and clipboard text, and, where
 * the app reports to the stub server, the counts it records. Each test starts logged out with no
 * share id, after setUp points the app at the stub and calls XInstall.init. The helpers combine:
 * click() taps a view and runs the main looper for 10 ms, popup() and next() read what that tap
 * opened, and waitCount() polls the stub's counters from the test thread until the app's report
 * has arrived.
 */
package com.pelnotec.xinstalldemo.ui;

import static com.pelnotec.xinstalldemo.StubServer.newMobile;
import static com.pelnotec.xinstalldemo.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.pelnotec.xinstalldemo.App;
import com.pelnotec.xinstalldemo.AppConfig;
import com.pelnotec.xinstalldemo.R;
import com.pelnotec.xinstalldemo.StubServer;
import com.pelnotec.xinstalldemo.UserInfoManage;
import com.pelnotec.xinstalldemo.ui.activity.*;
import com.pelnotec.xinstalldemo.ui.fragment.MessageFragment;
import com.wxy.chinamapview.view.ChinaMapView;
import com.xinstall.XInstall;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Home, events, invites, share dialog, reports and messages, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class HomeAndFeaturesTest {
    /**
     * The Robolectric application, used for popups, the clipboard and XInstall.init.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.pointAppAtStub();
        XInstall.init(app);
        UserInfoManage.INSTANCE.logout();
        MainActivity.Companion.setXinShareId(null);
    }

    /**
     * Advances the main looper clock by ms, so tasks posted with a delay up to then run; for
     * example, later(1100) reaches work scheduled 1 s ahead.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * performClick returns true only when a click listener is attached, so the assert fails fast
     * on a view that is not wired. The 10 ms idle then runs work the listener posted.
     */
    private static <T extends View> T click(View root, int id) {
        T v = root.findViewById(id);
        assertTrue(v.performClick());
        later(10);
        return v;
    }

    /**
     * Takes the most recent popup the application has shown and fails unless it is still showing,
     * then returns its content view for further clicks.
     */
    private View popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /**
     * Reads the text of the first item of the primary clip; if nothing has been copied,
     * getPrimaryClip returns null and this throws.
     */
    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Pops the next queued start intent, so each call sees a different one; returns null once the
     * queue is empty.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Fetches the stub's counters, picks the object named kind and reads name from it; optInt
     * gives 0 for a name never recorded.
     */
    private static int sdkCount(String kind, String name) throws Exception {
        return new JSONObject(StubServer.http("GET", "/test/sdk", null)).getJSONObject(kind).optInt(name);
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, because the app reports on its own thread; the
     * final assert shows the actual count on timeout.
     */
    private static void waitCount(String kind, String name, int expected) throws Exception {
        for (int i = 0; i < 100 && sdkCount(kind, name) != expected; i++) Thread.sleep(50);
        assertEquals(expected, sdkCount(kind, name));
    }

    @Test
    public void homeSectionsNeedLoginThenOpenAndLoseTheirDots() throws Exception {
        // The controller is kept so pause and resume can be driven later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        View home = main.getWindow().getDecorView();
        int[] groups = {R.id.miantianGrp, R.id.shijianGrp, R.id.yijianGrp, R.id.changJingGrp};
        int[] dots = {R.id.dotMiantianyaoqingma, R.id.dotShijian, R.id.dotYijianlaqi, R.id.dotChangjinghuanyuan};
        Class<?>[] screens = {MianTianYaoQingMaActivity.class, ShiJianActivity.class, YiJianLaQiActivity.class, ChangJingHyActivity.class};
        // Logged out, each of the four sections opens LoginActivity instead, and its dot stays
        // visible.
        for (int i = 0; i < 4; i++) {
            click(home, groups[i]);
            assertEquals(LoginActivity.class.getName(), next(main));
            assertEquals(View.VISIBLE, home.findViewById(dots[i]).getVisibility());
        }
        StubServer.loginNewUser(newMobile());
        // Pops every intent queued so far, so next() below sees only the starts caused by the
        // second round of clicks.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        for (int i = 0; i < 4; i++) {
            click(home, groups[i]);
            assertEquals(screens[i].getName(), next(main));
        }
        // The dots are checked only after pause and resume, the point at which the home screen is
        // expected to hide the dots of sections already opened.
        controller.pause().resume();
        for (int i = 0; i < 4; i++) assertEquals(View.GONE, home.findViewById(dots[i]).getVisibility());
        click(home, R.id.kefu);
        // The support button starts an intent whose data URI has the scheme checked here.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("mqqwpa://"));
    }

    @Test
    public void invitedFirstLoginWelcomesThenTheGuideWalksFourSteps() throws Exception {
        StubServer.loginNewUser(newMobile());
        // The share id is "XinDemo" followed by a mobile; the welcome popup is expected to show
        // only the number part.
        MainActivity.Companion.setXinShareId("XinDemo13812345678");
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // The welcome popup shows after a delay, so 1100 ms of looper time pass before it is read.
        later(1100);
        View welcome = popup();
        assertEquals("13812345678", ((TextView) welcome.findViewById(R.id.name)).getText().toString());
        click(welcome, R.id.btnOk);
        later(300);
        View guide = home.findViewById(R.id.personGuideGrp);
        assertEquals(View.VISIBLE, guide.getVisibility());
        TextView step = home.findViewById(R.id.stepTv);
        // The step label starts with "1/4" to "4/4"; each next tap advances it, and the fourth
        // hides the guide.
        for (int i = 1; i <= 4; i++) {
            assertTrue(step.getText().toString(), step.getText().toString().startsWith(i + "/4"));
            click(home, R.id.next);
            later(300);
        }
        assertEquals(View.GONE, guide.getVisibility());
        // Once only.
        Robolectric.buildActivity(MainActivity.class).setup();
        later(1100);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void anEventTapReportsCopiesThePcLinkAndAddsOne() throws Exception {
        StubServer.loginNewUser(newMobile());
        Activity a = Robolectric.buildActivity(ShiJianActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() >= 3);
        // The third row is the share-click event; its desc holds the count shown before the tap.
        View row = list.getChildAt(2);
        assertEquals("分享点击", ((TextView) row.findViewById(R.id.title)).getText().toString());
        int shown = Integer.parseInt(((TextView) row.findViewById(R.id.desc)).getText().toString());
        click(row, R.id.ckickbt);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("事件上报成功+1"));
        assertEquals(AppConfig.PC_URL, clip());
        // The row is read again from the list after the tap, because the adapter may have rebound
        // it.
        assertEquals(String.valueOf(shown + 1), ((TextView) list.getChildAt(2).findViewById(R.id.desc)).getText().toString());
        // The stub's share_click count must reach the number the row now shows.
        waitCount("events", "share_click", shown + 1);
    }

    @Test
    public void invitePageListsTheInvitedAndCopiesTheInviteLink() throws Exception {
        String inviter = newMobile(), invited = newMobile();
        StubServer.loginNewUser(invited);
        // The inviter logs in last, so the app's saved session is the inviter's.
        StubServer.loginNewUser(inviter);
        // The invite is recorded straight through the admin endpoint, with the inviter given as
        // "XinDemo" plus the mobile.
        StubServer.http("POST", "/app/admin/invite/user/add", "{\"mobile\":\"" + invited + "\",\"inviteMobile\":\"XinDemo" + inviter + "\"}");
        Activity a = Robolectric.buildActivity(MianTianYaoQingMaActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(invited, ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        click(a.getWindow().getDecorView(), R.id.btn_invite);
        click(popup(), R.id.linkC);
        // The copied link is the LI_JI_YAO_QING prefix followed by the inviter's mobile, and
        // copying closes the popup.
        assertEquals(AppConfig.LI_JI_YAO_QING + inviter, clip());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void wechatAndMomentsShowTheShareErrorAndReportTheShare() throws Exception {
        String mobile = newMobile();
        StubServer.loginNewUser(mobile);
        View page = Robolectric.buildActivity(MianTianYaoQingMaActivity.class).setup().get().getWindow().getDecorView();
        // Each share target needs the popup opened afresh, because choosing one closes it.
        for (int id : new int[]{R.id.wechat, R.id.friend}) {
            click(page, R.id.btn_invite);
            click(popup(), id);
            assertEquals("失败未安装微信", ShadowToast.getTextOfLatestToast());
        }
        // Both attempts are reported even though they fail, so the count under the user's share id
        // reaches 2.
        waitCount("shares", "XinDemo" + mobile, 2);
    }

    @Test
    public void reportScreenPadsTheGridSwitchesTabsAndChoosesAChannel() throws Exception {
        Activity a = Robolectric.buildActivity(YybbActivity.class).setup().get();
        View v = a.getWindow().getDecorView();
        // The data grid is expected to have 12 cells.
        assertEquals(12, ((RecyclerView) v.findViewById(R.id.datas1)).getAdapter().getItemCount());
        click(v, R.id.installCount);
        assertTrue(v.findViewById(R.id.installCount).isSelected());
        assertFalse(v.findViewById(R.id.visitCount).isSelected());
        assertEquals(a.getString(R.string.tab_yybb_install), ((TextView) v.findViewById(R.id.selectType)).getText().toString());
        click(v, R.id.activeRegistCount);
        assertEquals(a.getString(R.string.tab_active_regist_number), ((TextView) v.findViewById(R.id.selectActiveType)).getText().toString());
        for (int id : new int[]{R.id.installSpreadMap, R.id.activeSpreadMap}) {
            // The first province of each map must have a colour other than light grey once the
            // screen has loaded.
            assertNotEquals(Color.LTGRAY, ((ChinaMapView) v.findViewById(id)).getChinaMapModel().getProvinces().get(0).getColor());
        }
        click(v, R.id.channelGrp);
        assertEquals(ChoiseChannelActivity.class.getName(), next(a));

        Activity c = Robolectric.buildActivity(ChoiseChannelActivity.class).setup().get();
        RecyclerView list = c.findViewById(R.id.recyclerView);
        // The channel list starts with 3 rows; tapping the first expands it to 6, and tapping it
        // again collapses it back to 3.
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        later(10);
        assertEquals(6, list.getAdapter().getItemCount());
        // After the expansion, the third row's channelClick chooses a channel, which shows in the
        // selected-channel bar until it is cleared.
        click(list.getChildAt(2), R.id.channelClick);
        assertEquals(View.VISIBLE, c.findViewById(R.id.selectedChannelGrp).getVisibility());
        assertEquals("抖音", ((TextView) c.findViewById(R.id.selectedChannelName)).getText().toString());
        click(c.getWindow().getDecorView(), R.id.clearSelectedChannel);
        assertEquals(View.GONE, c.findViewById(R.id.selectedChannelGrp).getVisibility());
        list.getChildAt(0).performClick();
        later(10);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void messagesShowTheEmptyStateAndTheDayPicker() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.message);
        View v = null;
        // The message page is located among the fragment manager's fragments; if none were a
        // MessageFragment, v would stay null and the next line would throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MessageFragment) v = f.getView();
        assertEquals("消息中心暂未开启，敬请期待。", ((TextView) v.findViewById(R.id.empty_text)).getText().toString());
        assertTrue(v.findViewById(R.id.empty_text).isShown());
        click(v, R.id.clearC);
        View picker = popup();
        // The day picker's wheel is expected to offer 5 entries, and done closes the popup.
        assertEquals(5, ((ListView) picker.findViewById(R.id.wheelview)).getCount());
        click(picker, R.id.doneC);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
