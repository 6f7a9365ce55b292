/*
 * Drives MainActivity under Robolectric against the stub server, each test first signing in with
 * its own number. One test switches through every bottom-bar tab, checking which single tab
 * fragment is visible after each, then presses back once. The other slows every request so the
 * answers land after the activities are destroyed; it passes if handling them throws nothing.
 */
package com.dormerel.fiftytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dormerel.fiftytone.ui.fragment.home.HomeFragment;
import com.dormerel.fiftytone.ui.fragment.my.MyFragment;
import com.dormerel.fiftytone.ui.fragment.rank.RankFragment;
import com.dormerel.fiftytone.ui.fragment.report.ReportFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/** The main screen: the home tab first, the bottom bar switching tabs, and the first back press. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void bottomBarSwitchesTabsAndFirstBackOnlyWarns() {
        TestSupport.signIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        assertTrue(shown(main) instanceof HomeFragment);

        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // items and tabs are parallel arrays; ending on home checks the return to the tab shown at
        // start.
        int[] items = {R.id.navigation_report, R.id.navigation_rank, R.id.navigation_my, R.id.navigation_home};
        Class<?>[] tabs = {ReportFragment.class, RankFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            nav.setSelectedItemId(items[i]);
            TestSupport.settle();
            assertEquals(tabs[i], shown(main).getClass());
        }

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Only one back press is sent, so the toast must appear and the activity must keep
        // running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void answersAndRefreshesThatComeAfterTheScreenClosedAreDropped() {
        TestSupport.signIn("13800000003");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // Visiting each tab creates its fragment, so every tab is present for the resume and the
        // refreshes below.
        for (int item : new int[]{R.id.navigation_report, R.id.navigation_rank, R.id.navigation_my}) {
            nav.setSelectedItemId(item);
            TestSupport.settle();
        }
        // Every answer now takes 1 s, so those that the next resume and the pulls ask for come after the screen has
        // closed,
        TestSupport.network(chain -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        try {
            controller.pause().resume();
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                // Only fragments that implement the pull listener are refreshed, as if the user
                // pulled each list.
                if (tab instanceof SwipeRefreshLayout.OnRefreshListener) {
                    ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
                }
            }
            // and a main screen closed before its home tab's first answer
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            // Both activities are destroyed while their slowed requests are still asleep in the
            // interceptor.
            controller.pause().stop().destroy();
            // Moves the main looper's clock past the 1 s delay so work due by then runs; settle
            // then waits until no call is in flight.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestSupport.settle();
        } finally {
            // Puts back the app's own client even when a step throws, so later tests in this JVM
            // are not slowed.
            TestSupport.network(null);
        }
    }

    /** The one tab fragment that is not hidden (Glide adds a headless fragment of its own). */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Tabs live in nav_host_fragment and are switched by hiding, so the assertion fails if
            // two are visible at once.
            if (fragment.getId() == R.id.nav_host_fragment && !fragment.isHidden()) {
                assertEquals(null, visible);
                visible = fragment;
            }
        }
        return visible;
    }
}
