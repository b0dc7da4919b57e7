/*
 * Robolectric tests build the video detail pager directly from an intent that a template list
 * would send: two template ids, a source, a category name and the tapped index. With index 1, the
 * test waits for the served title and checks the pager's current item and the name in the fragment
 * at that position. With index 2, one past the end of the list, the error toast must appear during
 * setup, and the pager must be left without an adapter.
 */
package com.quaronia.finevideo.module.detail.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.mvp.model.VideoTemplateItem;
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quaronia.finevideo.LocalServer;

/**
 * The template detail pager opens at the tapped template of the list it was given and shows the
 * server's detail of it; an index outside the list shows the template error and no pages.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    /**
     * Serves the detail of each template id, which supplies the title and name the first test
     * waits for.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    /** The extras a template list sends with a tap. */
    private static Intent opened(int itemIndex) {
        // Only the ids are set, so any title or name shown must come from the server's detail.
        ArrayList<VideoTemplateItem> templates = new ArrayList<>();
        for (String id : new String[] {"1001", "1002"}) {
            VideoTemplateItem item = new VideoTemplateItem();
            item.setTemplateId(id);
            templates.add(item);
        }
        return new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("videoList", templates).putExtra("templateSource", 1)
                .putExtra("categoryName", "热门").putExtra("itemIndex", itemIndex);
    }

    @Test
    public void opensAtTheTappedTemplateWithItsDetail() throws InterruptedException {
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, opened(1)).setup().get();
        TextView title = page.findViewById(R.id.tv_toolbar_title);
        // The wait ends early once the title matches; if it runs out, the assertion below reports
        // the title that is actually shown.
        Await.idling(500, () -> "城市夜景".contentEquals(title.getText()));

        assertEquals("城市夜景", title.getText().toString());
        assertEquals(1, page.binding.vpVideoDetail.getCurrentItem());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) page.binding.vpVideoDetail.getAdapter();
        // requireView throws unless the fragment at position 1 has already created its view, so
        // this also proves that the page was built.
        assertEquals("城市夜景", ((TextView) pages.getItem(1).requireView()
                .findViewById(R.id.tv_video_detail_name)).getText().toString());
    }

    @Test
    public void anIndexOutsideTheListShowsTheErrorAndNoPages() {
        // Index 2 equals the list size, the first index outside it; no wait is needed, because the
        // check happens during setup.
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, opened(2)).setup().get();

        assertEquals("模板数据异常", ShadowToast.getTextOfLatestToast());
        assertNull(page.binding.vpVideoDetail.getAdapter());
    }
}
