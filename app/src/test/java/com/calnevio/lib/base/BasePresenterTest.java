/*
 * Tests the Rx transformer that BasePresenter hands to subclasses. Each case wraps a one-item or
 * failing Observable and subscribes to it. The BaseView stub and the subscriber both append to one
 * list, so the test compares the order in which the answer, the loading state and errors arrive.
 * It covers success, a stream error and having no active network.
 */
package com.calnevio.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calnevio.lib.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BasePresenterTest {

    /**
     * Shared by the view stub and the subscriber, so the list records their interleaving.
     */
    private final List<String> calls = new ArrayList<>();
    private final BaseView view = new BaseView() {
        @Override public void showLoading() { calls.add("show"); }
        @Override public void hideLoading() { calls.add("hide"); }
        @Override public void onError(int code, String msg) { calls.add("error " + code + " " + msg); }
    };

    /**
     * Exposes the protected getTransformer through wrap, so tests can compose it onto any source.
     */
    static class Presenter extends BasePresenter<BaseView> {
        Presenter(BaseView view) { super(view); }
        <T> Observable<BaseResponse<T>> wrap(Observable<BaseResponse<T>> source) {
            return source.compose(this.<T>getTransformer());
        }
    }

    @Before
    public void setUp() {
        AppUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The empty error consumer keeps a failing stream from throwing out of subscribe; failures are
     * seen only through the view's onError. The loop polls for up to 300 × 10 ms, about 3 s,
     * idling the main looper each time until the first entry lands. The final idle flushes work
     * posted after it, such as hideLoading after the data.
     */
    private void run(Observable<BaseResponse<String>> source) throws InterruptedException {
        new Presenter(view).wrap(source).subscribe(r -> calls.add("data " + r.getData()), e -> { });
        for (int i = 0; i < 300 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answerArrivesThenLoadingHides() throws InterruptedException {
        run(Observable.just(new BaseResponse<>(0, "", "ok", false)));
        // The data reaches the subscriber before loading is hidden; showLoading does not appear in
        // the list.
        assertEquals("[data ok, hide]", calls.toString());
    }

    @Test
    public void failureGoesToOnError() throws InterruptedException {
        run(Observable.<BaseResponse<String>>error(new IOException("down")));
        // An IOException reaches onError with code -1 and the network-failure text, not the
        // subscriber.
        assertEquals("[error -1 网络连接异常,请检查网络]", calls.toString());
    }

    @Test
    public void offlineCancelsWithToastAndHidesLoading() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the transformer drop the item: only hideLoading is
        // logged, and the message goes to a toast instead of onError.
        shadowOf(cm).setActiveNetworkInfo(null);
        run(Observable.just(new BaseResponse<>(0, "", "ok", false)));
        assertEquals("[hide]", calls.toString());
        assertTrue(ShadowToast.showedToast("网络连接异常,请检查网络"));
    }
}
