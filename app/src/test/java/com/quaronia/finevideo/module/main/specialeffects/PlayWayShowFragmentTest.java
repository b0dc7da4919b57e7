/*
 * Opens MainActivity on its effect tab and checks what the tab shows once its data has arrived.
 * showTab polls until the banner list and the effect list each hold at least two laid-out
 * children. One test then reads the banners, the tabs and the list rows, and the other drives the
 * tab list popup. The fields main, banners and list are filled in showTab and read by both tests,
 * so each test relies on that setup having run first.
 */
package com.quaronia.finevideo.module.main.specialeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quaronia.finevideo.LocalServer;

/**
 * The special-effects tab shows the server's topic banners, its AI effect kinds as tabs and the
 * first kind's effects; a kind picked in the tab list popup selects its tab and its page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayWayShowFragmentTest {
    @Rule
    public final LocalServer local = new LocalServer();
    private MainActivity main;
    private RecyclerView banners;
    private RecyclerView list;

    @Before
    public void showTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_EFFECT);
        banners = main.findViewById(R.id.rv_special_effects_topic);
        // The loop runs at most 500 rounds of 10 ms, so setup waits about five seconds at worst.
        // rv_list is looked up again on each round because it may not exist before the effect
        // pages are built. If the loop runs out, the failure shows up in a test's asserts, not
        // here.
        for (int i = 0; i < 500 && (list == null || list.getChildCount() < 2 || banners.getChildCount() < 2); i++) {
            Thread.sleep(10);
            // Idling the main looper runs the callbacks posted to it, including any that bind
            // loaded data to views; sleeping alone would leave them queued.
            shadowOf(Looper.getMainLooper()).idle();
            list = main.findViewById(R.id.rv_list);
        }
    }

    @Test
    public void theEffectTabListsTheServedKindsAndEffects() {
        assertEquals(2, banners.getChildCount());
        TabLayout tabs = main.findViewById(R.id.play_way_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("动态照片", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("名画滤镜", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        // getItemCount counts every adapter row, while getChildAt(1) reads a laid-out row, so the
        // second row must be on screen for this check to work.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("眨眼", ((TextView) list.getChildAt(1).findViewById(R.id.tv_template_name)).getText().toString());
    }

    @Test
    public void aKindPickedInTheTabListSelectsItsTabAndPage() {
        // The more-tabs button opens the tab list; the test looks for that list through the
        // window's decor view rather than the activity's content.
        main.findViewById(R.id.iv_more_tab_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = main.getWindow().getDecorView();
        RecyclerView tabList = decor.findViewById(R.id.rv_tab_list);
        assertEquals("名画滤镜", ((TextView) tabList.getChildAt(1)).getText().toString());

        // Row 1 of the popup list is the second kind, so picking it should move both tab and pager
        // to index 1.
        tabList.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both the selected tab and the pager's current page must follow the pick; checking only
        // one would miss a half-applied selection.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.play_way_tab_layout)).getSelectedTabPosition());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_play_way_list)).getCurrentItem());
        // After a pick, rv_tab_list must be gone from the decor view, which shows the popup closed
        // itself.
        assertNull(decor.findViewById(R.id.rv_tab_list));
    }
}
