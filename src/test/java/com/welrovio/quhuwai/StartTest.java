/*
 * Boots the app under Robolectric as Android would and checks the first screens. The first
 * GuideActivity shows a three-page pager whose last page opens MainActivity. A second
 * GuideActivity in the same run skips the pager and shows the splash icon, then opens MainActivity
 * after a delay, so the second half of the first test depends on what the first launch left
 * behind. The other test walks MainActivity's bottom tabs, checks which fragment each tab shows,
 * and checks that the 我 tab starts LoginActivity when nobody is logged in.
 */
package com.welrovio.quhuwai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welrovio.quhuwai.activity.guide.GuideActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.main.QKFragment;
import com.welrovio.quhuwai.activity.main.QWFragment;
import com.welrovio.quhuwai.activity.main.QXFragment;
import com.welrovio.quhuwai.activity.wzkj_h.wzkj_h_1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start as Android runs it: MyApplication, then the launcher, then MainActivity and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void landAnswers() {
        Screens.landPendingAnswers(); // MainActivity's requests (no backend here) fail on other threads
    }

    @Test
    public void firstStartShowsGuideThenLaterStartOpensMain() {
        // Checks that Robolectric started the app's MyApplication, whose setup the screens depend
        // on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.id_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages; idling lets the page change take effect before
        // the open button is clicked.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.yindao_open).performClick();
        assertEquals(MainActivity.class.getName(),
                Screens.started(guide).getComponent().getClassName());

        // A second guide screen in the same run takes the later-start path.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.id_viewpager).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.splash_icon_iv).getVisibility());
        // Moves the main looper forward by one second so that the delayed start of MainActivity
        // runs.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                Screens.started(again).getComponent().getClassName());
    }

    @Test
    public void bottomTabsSwitchFragments() {
        // setup() brings MainActivity to resumed, and at that point QWFragment must be the visible
        // fragment.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        assertTrue(shown(main) instanceof QWFragment);
        // None of the more_window views may be in the view tree right after start.
        for (int id : new int[] {R.id.more_window_qw, R.id.more_window_video, R.id.more_window_pz, R.id.more_window_zp}) assertNull(main.findViewById(id));
        int[] tabs = {R.id.main_quke_btn, R.id.main_qux_btn, R.id.main_hwq_btn, R.id.main_quwan_btn};
        Class<?>[] kinds = {QKFragment.class, QXFragment.class, wzkj_h_1.class, QWFragment.class};
        // Clicks each tab in turn; kinds[i] is the fragment that tab must leave visible, and its
        // simple name labels the failure.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(kinds[i].getSimpleName(), kinds[i].isInstance(shown(main)));
        }
        // logged out, the 我 tab opens the login screen
        main.findViewById(R.id.main_mine_btn).performClick();
        // Several intents may have been started; skip them until the one for LoginActivity, or
        // until the queue runs out and next is null.
        Intent next = Screens.started(main);
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = Screens.started(main);
        }
        assertNotNull(next);
        // The last tab clicked was the QW tab, and 我 opened a screen without switching fragments,
        // so QWFragment is still the one shown.
        assertTrue(shown(main) instanceof QWFragment);
    }

    /**
     * Returns the last fragment in the manager's list that is added and not hidden; null means
     * none is visible.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                visible = f;
            }
        }
        return visible;
    }
}
