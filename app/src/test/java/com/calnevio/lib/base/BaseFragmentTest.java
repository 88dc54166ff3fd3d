/*
 * Hosts a BaseFragment subclass in a bare FragmentActivity and logs each hook it receives into one
 * list. One string comparison then checks the hook order through adding, hiding, showing and
 * clearing the user-visible hint. The test also checks EventBus registration while the view is
 * built and after removal.
 */
package com.calnevio.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import com.calnevio.lib.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaseFragmentTest {

    /**
     * Every hook appends a tag to calls, so the whole sequence can be compared as one string.
     */
    public static class Screen extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override protected int getLayout() { return R.layout.view_toast; }
        /**
         * Logging the registration state here shows that the fragment is already on the default
         * EventBus when initView runs.
         */
        @Override protected void initView() { calls.add("initView registered=" + EventBus.getDefault().isRegistered(this)); }
        @Override protected void initListener() { calls.add("initListener"); }
        @Override protected void initData() { calls.add("initData"); }
        @Override public void onFirstUserVisible() { calls.add("firstVisible"); }
        @Override public void onFirstUserInvisible() { calls.add("firstInvisible"); }
        @Override public void onUserVisible() { calls.add("visible"); }
        @Override public void onUserInvisible() { calls.add("invisible"); }
    }

    @Test
    public void hooksFollowViewAndVisibility() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Screen screen = new Screen();
        // commitNow applies each transaction at once, so the hooks it causes have run before the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // Hiding logs firstInvisible, the first time out of view; the show that follows logs
        // visible rather than firstVisible.
        activity.getSupportFragmentManager().beginTransaction().hide(screen).commitNow();
        activity.getSupportFragmentManager().beginTransaction().show(screen).commitNow();
        // Clearing the user-visible hint also counts as leaving view and logs invisible.
        screen.setUserVisibleHint(false);
        assertEquals("[initView registered=true, initListener, initData, firstVisible, firstInvisible, visible, invisible]",
                screen.calls.toString());

        activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }
}
