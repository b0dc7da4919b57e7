/*
 * Builds MainActivity against the local server and waits for the category tabs. It then posts
 * event 10034 through the EventBus and checks that both the pager and the tab bar move to the
 * third page, whose list fragment then holds the server's two templates in order.
 */
package com.quaronia.finevideo.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.mvp.model.bean.VideoItem;
import com.quaronia.finevideo.ui.activity.MainActivity;
import com.quaronia.finevideo.ui.adapter.VideoListAdapter;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.EventPayload;

/**
 * The template tab shows the server's categories of that tab as tabs, each page with its own
 * templates; a jump to a category (message 10034) selects it; the upgrade button shows to a user
 * who is not VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFragmentTest {
    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Every wait in this class goes through Await.idling with a 1000 ms limit.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.idling(1000, done);
    }

    @Test
    public void theTemplateTabShowsTheServedCategoriesEachWithItsTemplates() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The tabs are filled after setup returns, so their count is awaited before any tab text
        // is read.
        await(() -> tabs.getTabCount() == 4);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("热门", tabs.getTabAt(1).getText().toString());
        assertEquals("节日", tabs.getTabAt(2).getText().toString());
        assertEquals("最近做过", tabs.getTabAt(3).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_update_vip).getVisibility());

        // The payload carries the template tab, -1 and the category id "102". The test expects
        // this to land on index 2.
        EventBus.getDefault().post(new EventMessage<>(10034, new EventPayload(MainActivity.TAB_TEMPLATE, -1, "102")));
        ViewPager pager = main.findViewById(R.id.vp_video_list);
        await(() -> pager.getCurrentItem() == 2);
        assertEquals(2, tabs.getSelectedTabPosition());
        VideoListFragment page = (VideoListFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // getView() is null until the fragment's view is created, so it is checked first to keep
        // list() from throwing.
        await(() -> page.getView() != null && list(page).size() == 2);
        assertEquals("1003", list(page).get(0).getId());
        assertEquals("1004", list(page).get(1).getId());
    }

    /**
     * Reads the items straight from the grid's adapter. It needs the fragment's view to exist.
     */
    private static List<VideoItem> list(VideoListFragment page) {
        RecyclerView grid = page.getView().findViewById(R.id.video_list);
        return ((VideoListAdapter) grid.getAdapter()).getData();
    }
}
