/*
 * Runs the app's view models and repository against the stub server as screens call them, then
 * checks both the answers and what is saved in UserInfoManage and ACache. The helpers build on one
 * another: code asks the server to send an SMS and reads back the code it printed, register signs
 * up with that code and returns the token, and await follows a LiveData until it leaves LOADING.
 * Each test takes a fresh number from newMobile, so accounts from other tests never collide. The
 * last test points BASE_URL at a closed port to check failure paths.
 */
package com.pelnotec.xinstalldemo;

import static com.pelnotec.xinstalldemo.StubServer.newMobile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelnotec.xinstalldemo.StubServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import androidx.lifecycle.LiveData;
import com.calnevio.lib.base.CacheKey;
import com.calnevio.lib.util.ACache;
import com.pelnotec.xinstalldemo.entity.VersionResp;
import com.pelnotec.xinstalldemo.entity.req.AddInviteReq;
import com.pelnotec.xinstalldemo.entity.req.EmptyReq;
import com.pelnotec.xinstalldemo.entity.req.EventListReq;
import com.pelnotec.xinstalldemo.entity.req.PageReq;
import com.pelnotec.xinstalldemo.entity.resp.EventListRespEvent;
import com.pelnotec.xinstalldemo.entity.resp.InviteListResp;
import com.pelnotec.xinstalldemo.entity.resp.LoginResp;
import com.pelnotec.xinstalldemo.network.BaseResp;
import com.pelnotec.xinstalldemo.network.LoadResource;
import com.pelnotec.xinstalldemo.network.Status;
import com.pelnotec.xinstalldemo.repository.UserRepository;
import com.pelnotec.xinstalldemo.viewmodel.MainViewmodel;
import com.pelnotec.xinstalldemo.viewmodel.UserViewModel;
import com.pelnotec.xinstall.sdk.net.SdkUrl;
import io.reactivex.plugins.RxJavaPlugins;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.Unit;
import com.xinstall.XInstall;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's data layer against the stub server, called as the screens call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DataLayerTest {
    /**
     * Rebuilt before each test together with vm, after BASE_URL points at the stub.
     */
    private Application app;
    private UserViewModel vm;

    @Before
    public void setUp() {
        // url() starts the stub process on its first call; BASE_URL is set before the view model
        // is built.
        AppConfig.BASE_URL = StubServer.url() + "/app/admin/";
        app = RuntimeEnvironment.getApplication();
        vm = new UserViewModel(app);
    }

    /**
     * observeForever gives the LiveData an active observer, and that observer is never removed.
     * waitFor idles the main looper until a non-LOADING value arrives. The assertion message
     * carries the resource's own message, so a failure shows the reason, and only SUCCESS lets the
     * data through.
     */
    private static <T> T await(LiveData<LoadResource<T>> live) throws InterruptedException {
        live.observeForever(r -> { });
        waitFor(() -> live.getValue() != null && live.getValue().getStatus() != Status.LOADING);
        assertEquals(live.getValue().getMessage(), Status.SUCCESS, live.getValue().getStatus());
        return live.getValue().getData();
    }

    private String code(String mobile, boolean login) throws InterruptedException {
        // Clearing the saved code first makes lastSmsCode wait for this request's code instead of
        // returning an older one for the same number.
        System.clearProperty("stub.sms." + mobile);
        assertEquals("0000", await(vm.sendSmsCode(mobile, login)).getRetCode());
        return StubServer.lastSmsCode(mobile);
    }

    private String register(String mobile) throws InterruptedException {
        // The boolean false requests a registration code, which regsite then consumes; the token
        // comes from the answer's map.
        LoginResp resp = await(vm.regsite(mobile, code(mobile, false)));
        assertEquals("0000", resp.getRetCode());
        return resp.getMap().getToken();
    }

    @Test
    public void registerWithTheSentCodeSavesTheLogin() throws Exception {
        String mobile = newMobile();
        String token = register(mobile);
        assertTrue(UserInfoManage.INSTANCE.isLogin());
        assertEquals(mobile, UserInfoManage.INSTANCE.getUserInfo().getUser().getMobile());
        LoginResp cached = (LoginResp) ACache.Companion.get(app).getAsObject(CacheKey.INSTANCE.getUSER_INFO());
        assertEquals(token, cached.getMap().getToken());
    }

    @Test
    public void refusalsCarryTheServersMessage() throws Exception {
        String mobile = newMobile();
        // Picks a code that surely differs from the one sent: "111111" if the real code is
        // "000000", otherwise "000000".
        String wrong = code(mobile, false).equals("000000") ? "111111" : "000000";
        LoginResp refused = await(vm.regsite(mobile, wrong));
        assertEquals("验证码错误", refused.getRetMsg());
        // A refused registration carries the server's message and no map.
        assertEquals(null, refused.getMap());
        // Asking for a login code (true) for a number never registered is refused with the
        // server's text.
        BaseResp<Object> noUser = await(vm.sendSmsCode(newMobile(), true));
        assertEquals("该手机号未注册", noUser.getRetMsg());
    }

    @Test
    public void loginThenTokenRefreshSavesTheNewToken() throws Exception {
        String mobile = newMobile();
        register(mobile);
        // Logging out first means the saved login checked below can only come from this login
        // call.
        UserInfoManage.INSTANCE.logout();
        assertFalse(UserInfoManage.INSTANCE.isLogin());
        LoginResp login = await(vm.login(mobile, code(mobile, true)));
        assertEquals("0000", login.getRetCode());
        String token = UserInfoManage.INSTANCE.getUserInfo().getToken();
        assertEquals(login.getMap().getToken(), token);

        // refreshToken returns nothing to await. The test polls until the in-memory token changes,
        // then until the cached copy in ACache holds the same new token.
        vm.refreshToken();
        waitFor(() -> !token.equals(UserInfoManage.INSTANCE.getUserInfo().getToken()));
        String fresh = UserInfoManage.INSTANCE.getUserInfo().getToken();
        waitFor(() -> fresh.equals(((LoginResp) ACache.Companion.get(app).getAsObject(CacheKey.INSTANCE.getUSER_INFO())).getMap().getToken()));
    }

    @Test
    public void inviteThenList() throws Exception {
        String inviter = newMobile();
        String invited = newMobile();
        register(inviter);
        register(invited);
        AddInviteReq req = new AddInviteReq();
        req.setMobile(invited);
        req.setInviteMobile("XinDemo" + inviter);
        assertEquals("0000", await(vm.addInvite(req)).getRetCode());
        // Sending the same invite again is refused with the server's message rather than a
        // duplicate.
        assertEquals("该用户已被邀请", await(vm.addInvite(req)).getRetMsg());

        // The invite list belongs to whoever is logged in, so the inviter logs in and must see
        // exactly the one invited number.
        await(vm.login(inviter, code(inviter, true)));
        InviteListResp list = await(vm.inviteList(new PageReq())).getRealData();
        assertEquals(1, list.getList().size());
        assertEquals(invited, list.getList().get(0).getMobile());
        assertEquals(1, list.getPagination().getTotal());
    }

    /**
     * Answers the totalEvent count for eventCode from the current list, or -1 when the code is
     * absent.
     */
    private int total(String eventCode) throws InterruptedException {
        for (EventListRespEvent e : await(vm.eventList(new EventListReq())).getRealData().getEventList()) {
            if (eventCode.equals(e.getEventCode())) return e.getTotalEvent();
        }
        return -1;
    }

    @Test
    public void anEventReportedThroughTheSdkCountsInEventList() throws Exception {
        register(newMobile());
        // The count is read before reporting, so the check holds whatever earlier runs left on the
        // server.
        int before = total("share_click");
        // The SDK gets the stub's URL before init, so the event is sent to the same server.
        SdkUrl.URL = StubServer.url();
        XInstall.init(app);
        XInstall.reportEvent("share_click", 1);
        // Reporting is asynchronous, so the loop polls up to 40 × 50 ms, about 2 s, for the count
        // to move; it must then be exactly one higher.
        for (int i = 0; i < 40 && total("share_click") == before; i++) Thread.sleep(50);
        assertEquals(before + 1, total("share_click"));
    }

    @Test
    public void checkUpdateWithAnOldVersionIsForced() throws Exception {
        // Faking the installed versionName as 1.0.0 makes the update check answer a forced update
        // with an .apk link.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        MainViewmodel main = new MainViewmodel(app);
        main.checkUpdate();
        waitFor(() -> main.getVersionRespLd().getValue() != null);
        VersionResp version = main.getVersionRespLd().getValue();
        assertEquals(1, version.isForce());
        assertTrue(version.getDownUrl().endsWith(".apk"));
    }

    /** Logoff as the screen calls it; answers what it hands back on the main thread. */
    private static BaseResp<Object> logoff(String token) throws InterruptedException {
        // The callback runs later, so the answer is collected into a list and waitFor idles the
        // main looper until it arrives.
        List<BaseResp<Object>> answers = new ArrayList<>();
        UserRepository.INSTANCE.logoff(token, new EmptyReq(), r -> {
            answers.add(r);
            return Unit.INSTANCE;
        });
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void logoffAnswersAndRemovesTheAccount() throws Exception {
        String mobile = newMobile();
        String token = register(mobile);
        assertEquals("0000", logoff(token).getRetCode());
        assertEquals("该手机号未注册", await(vm.sendSmsCode(mobile, true)).getRetMsg());
    }

    @Test
    public void unreachableServerFailsLogoffAndRefreshWithNoUnhandledError() throws Exception {
        // Collects errors that RxJava could not deliver to any subscriber, which would otherwise
        // go to the default handler.
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // Port 0 gets a free port that is closed again at once, so nothing listens there and every
        // request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/app/admin/";
        }
        try {
            // refreshToken returns nothing here, and logoff must answer its callback with null.
            // The 300 ms sleep gives late errors time to reach the handler before the list must be
            // empty.
            UserRepository.INSTANCE.refreshToken("t");
            assertNull(logoff("t"));
            Thread.sleep(300);
            assertEquals(new ArrayList<Throwable>(), unhandled);
        } finally {
            // Restores the default handler so later tests are not affected.
            RxJavaPlugins.reset();
        }
    }
}
