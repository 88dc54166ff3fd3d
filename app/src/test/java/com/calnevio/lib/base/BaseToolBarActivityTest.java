/*
 * Checks BaseToolBarActivity through a subclass that logs its three setup hooks. The checks cover
 * hook order during creation, that mContext is set before them, that EventBus registration comes
 * after them and is undone on destroy, that the toolbar is present, and that onError closes the
 * loading dialog. A second test traces how setToolBarTitle cuts long titles.
 */
package com.calnevio.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.calnevio.lib.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaseToolBarActivityTest {

    public static class TitleActivity extends BaseToolBarActivity {
        final List<String> calls = new ArrayList<>();

        @Override protected int getLayout() { return R.layout.view_toast; }
        /**
         * Logs whether getMContext already returns this activity when initView runs.
         */
        @Override protected void initView() { calls.add(getMContext() == this ? "initView" : "initView without mContext"); }
        @Override protected void initListener() { calls.add("initListener"); }
        /**
         * The expected "registered=false" shows that registration happens only after initData,
         * although the activity is registered once setup() returns.
         */
        @Override protected void initData() { calls.add("initData registered=" + EventBus.getDefault().isRegistered(this)); }
        /**
         * Sets the title through the base class and reads back what the title_tv view actually
         * shows.
         */
        String title(String title) {
            setToolBarTitle(title);
            return ((TextView) findViewById(R.id.title_tv)).getText().toString();
        }
    }

    @Test
    public void createRunsHooksInOrderThenRegistersAndDestroyUnregisters() {
        ActivityController<TitleActivity> controller = Robolectric.buildActivity(TitleActivity.class).setup();
        TitleActivity activity = controller.get();
        assertEquals("[initView, initListener, initData registered=false]", activity.calls.toString());
        assertTrue(EventBus.getDefault().isRegistered(activity));
        // The toolbar stands over the screen's own layout, inflated from getLayout().
        assertTrue(activity.findViewById(R.id.tool_bar) != null);

        activity.showLoading();
        // getLatestDialog picks up the loading dialog that showLoading just opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // onError must dismiss the loading dialog as well as report the error.
        activity.onError(500, "x");
        assertFalse(loading.isShowing());

        // destroy() runs onDestroy, which must take the activity off EventBus.
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void titleIsCutAtTenCharacters() {
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
        // Nine characters are kept whole. Ten ("0123456789") and eleven ("HelloWorld!") both
        // become the first nine plus "...", and an empty title stays empty.
        assertEquals("HelloWorl", activity.title("HelloWorl"));
        assertEquals("012345678...", activity.title("0123456789"));
        assertEquals("HelloWorl...", activity.title("HelloWorld!"));
        assertEquals("", activity.title(""));
    }
}
