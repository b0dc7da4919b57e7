/*
 * Drives the template detail pager under Robolectric. Each test builds a VideoDetailActivity from
 * an intent carrying two templates and reaches into the pager's adapter for a page's fragment
 * view. It then waits until asynchronous loading or playback settles before asserting. The preview
 * URL is expected on the LocalServer rule's port. Before each test, a media-info provider records
 * every data source the shadow media player looks up, so a test can check which URL was played.
 * The open, page and player helpers keep no state between calls.
 */
package com.quaronia.finevideo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.module.detail.video.VideoDetailActivity;
import com.quaronia.finevideo.mvp.model.VideoDetailModel;
import com.quaronia.finevideo.mvp.model.VideoTemplateItem;
import com.quaronia.finevideo.ui.activity.VideoEditActivityNew;
import com.quaronia.finevideo.ui.activity.VideoMakeCompletedActivity;
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter;
import com.quaronia.finevideo.ui.widget.paly.DesPlayView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A template detail page plays the template's preview video, the page on screen by itself; leaving
 * the screen pauses it and coming back resumes it; back in full screen returns to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailFragmentTest {
    /**
     * Started around each test by JUnit; the first test reads its port to build the preview URL
     * the player must have been handed.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Every DataSource the shadow media player looked up, in order. JUnit makes a new instance for
     * each test method, so each test starts with an empty list.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void playableMedia() {
        // ShadowMediaPlayer cannot prepare a source it has no MediaInfo for. Every source is
        // therefore answered with a 5000 ms duration and a 0 ms preparation delay, and recorded
        // first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
    }

    /** The pager opened at the second of two templates, as a template list opens it. */
    private static ActivityController<VideoDetailActivity> open() {
        // Index 1 is the second template, id 1002.
        return open(1);
    }

    /**
     * setup() runs create, start and resume, so the returned controller's activity is already on
     * screen; itemIndex picks the page shown first.
     */
    private static ActivityController<VideoDetailActivity> open(int itemIndex) {
        ArrayList<VideoTemplateItem> templates = new ArrayList<>();
        for (String id : new String[] {"1001", "1002"}) {
            VideoTemplateItem item = new VideoTemplateItem();
            item.setTemplateId(id);
            templates.add(item);
        }
        // These extras are what the activity is opened with; the two templates go in as a
        // serializable ArrayList under videoList.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("videoList", templates).putExtra("templateSource", 1)
                .putExtra("categoryName", "热门").putExtra("itemIndex", itemIndex);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
    }

    private static View page(Activity pager, int index) {
        ViewPager pages = pager.findViewById(R.id.vp_video_detail);
        // Fetches the page's fragment through the pager's own adapter. requireView throws if that
        // fragment has no view yet, so this only works for pages the pager has already created,
        // such as the one shown and its immediate neighbour.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(index).requireView();
    }

    private static DesPlayView player(Activity pager, int index) {
        return page(pager, index).findViewById(R.id.dpv_video_detail);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Every wait in this class goes through Await.idling with the same budget of 500.
        Await.idling(500, done);
    }

    @Test
    public void theTemplateOnScreenPlaysItsPreviewAndItsNeighbourWaits() throws InterruptedException {
        VideoDetailActivity pager = open().get();
        DesPlayView shown = player(pager, 1);
        TextView neighbourName = page(pager, 0).findViewById(R.id.tv_video_detail_name);
        // Both conditions are needed. The shown page must be playing, and the neighbour must have
        // bound its name, which proves it loaded.
        waitFor(() -> shown.isPlaying() && neighbourName.length() > 0);
        // Drains anything posted in the same pass, so a late start of the neighbour's player would
        // show up before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown.isPlaying());
        // The preview must have been requested from the local server, identified by the port the
        // rule picked.
        assertTrue(played.contains(DataSource.toDataSource(
                "http://127.0.0.1:" + local.server().port() + "/media/preview.mp4")));
        assertFalse(player(pager, 0).isPlaying());
    }

    @Test
    public void leavingTheScreenPausesThePreviewAndComingBackResumesIt() throws InterruptedException {
        ActivityController<VideoDetailActivity> controller = open();
        DesPlayView shown = player(controller.get(), 1);
        waitFor(shown::isPlaying);

        // pause() runs onPause on the activity, and the player must stop at once, with no wait.
        controller.pause();
        assertFalse(shown.isPlaying());
        controller.resume();
        // Resuming may restart playback asynchronously, hence a wait here rather than an immediate
        // assert.
        waitFor(shown::isPlaying);
        assertTrue(shown.isPlaying());
    }

    @Test
    public void backInFullScreenReturnsToThePage() throws InterruptedException {
        VideoDetailActivity pager = open().get();
        DesPlayView shown = player(pager, 1);
        waitFor(shown::isPlaying);
        // The full-screen button moves the player view out of its page into the activity's content
        // root, checked below by the parent's identity.
        shown.getMBottomView().getMFullStateBtn().performClick();
        assertSame(pager.findViewById(android.R.id.content), shown.getParent());

        // Back while in full screen must not finish the activity. It must put the player back into
        // its page's player container.
        pager.onBackPressed();

        assertFalse(pager.isFinishing());
        assertSame(page(pager, 1).findViewById(R.id.fl_video_detail_player), shown.getParent());
    }

    /** "Make" fetches the template's material, unpacks it and opens the video editor on it; the result page it hands back opens. */
    @Test
    public void makeOpensTheEditorOnTheUnpackedTemplate() throws InterruptedException {
        VideoDetailActivity pager = open().get();
        TextView name = page(pager, 1).findViewById(R.id.tv_video_detail_name);
        // The make button needs the template detail loaded, which the filled-in name shows.
        waitFor(() -> name.length() > 0);
        page(pager, 1).findViewById(R.id.btn_video_detail_make).performClick();
        // Peeks without consuming, so the next line can still take the start together with its
        // for-result record.
        waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);

        ShadowActivity.IntentForResult editor = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(VideoEditActivityNew.class.getName(), editor.intent.getComponent().getClassName());
        VideoDetailModel model = (VideoDetailModel) editor.intent.getSerializableExtra("videoDetailModel");
        assertEquals("1002", model.templateId);
        // materialPath must point at the unpacked material; config.json is checked as one of its
        // files.
        assertTrue(new File(model.materialPath, "config.json").isFile());

        Intent resultPage = new Intent(pager, VideoMakeCompletedActivity.class);
        // Hands RESULT_OK back as if the editor returned, with an intent for the result page. The
        // activity must start that very intent, checked by identity.
        shadowOf(pager).receiveResult(editor.intent, Activity.RESULT_OK, resultPage);
        assertSame(resultPage, shadowOf(pager).getNextStartedActivity());
    }

    /** Opened at the first template, one swipe shows its neighbour, whose "make" starts from it. */
    @Test
    public void theFirstTemplatesNeighbourShowsAndMakes() throws InterruptedException {
        // Opened at index 0, so page 1 is the off-screen neighbour whose view the pager has
        // already created.
        VideoDetailActivity pager = open(0).get();
        TextView name = page(pager, 1).findViewById(R.id.tv_video_detail_name);
        // The neighbour binds its detail before it is ever shown.
        waitFor(() -> name.length() > 0);
        // Moves the pager to the neighbour as a swipe would, through the activity's binding.
        pager.binding.vpVideoDetail.setCurrentItem(1);

        assertEquals("城市夜景", name.getText().toString());
        page(pager, 1).findViewById(R.id.btn_video_detail_make).performClick();
        waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
        VideoDetailModel model = (VideoDetailModel) shadowOf(pager).getNextStartedActivity()
                .getSerializableExtra("videoDetailModel");
        // The id proves the editor started from the swiped-to template, not from the one the pager
        // opened on.
        assertEquals("1002", model.templateId);
    }
}
