/*
 * Robolectric tests, with native graphics so the PNG written and decoded holds real pixels, start
 * the fuse-face result page with a picture file and a template id. Once the recommendation grid
 * fills, a tap on it opens the fuse-face detail pager. The first test checks the picture, the ten
 * served recommendations, the index and template list sent with the tap, and then builds the
 * detail page from that same intent. The second replaces the recommendations through the view
 * model's live data with an ad followed by a template, and checks that the sent index picks the
 * template out of the sent list.
 */
package com.quaronia.finevideo.module.fuseface.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.bean.RecommendVideoResponse;
import com.quaronia.finevideo.mvp.model.VideoTemplateItem;
import com.quaronia.finevideo.mvp.model.bean.VideoItem;
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter;
import com.quaronia.finevideo.ui.adapter.VideoListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.quaronia.finevideo.LocalServer;

/**
 * The fuse-face result page shows the finished picture with the server's recommendations; a tap on
 * one opens the fuse-face detail pager at that template, which shows its detail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FuseFaceResultActivityTest {
    /**
     * Serves the recommendations and the template detail used by both pages.
     */
    @Rule
    public final LocalServer local = new LocalServer();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Allows a longer idle wait than the other page tests, because both the picture and the
     * recommendations must arrive.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.idling(1000, done);
    }

    @Test
    public void showsThePictureAndRecommendationsAndATapOpensTheDetailAtThatTemplate() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File fused = folder.newFile("fused.png");
        try (FileOutputStream out = new FileOutputStream(fused)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FuseFaceResultActivity.class)
                .putExtra("ImagePath", fused.getPath()).putExtra("templateId", "1001");
        // visible() attaches the window, so the grid is laid out and its view holders exist to be
        // clicked.
        FuseFaceResultActivity page = Robolectric.buildActivity(FuseFaceResultActivity.class, start).setup().visible().get();
        RecyclerView grid = page.binding.rvBottom;
        VideoListAdapter adapter = (VideoListAdapter) grid.getAdapter();
        // Waits for both the picture and more than one recommendation; the count is checked
        // exactly below.
        await(() -> adapter.getData().size() > 1 && page.binding.ivResultCanvas.getDrawable() != null);
        assertNotNull(page.binding.ivResultCanvas.getDrawable());
        assertEquals(10, adapter.getData().size());

        // getData holds a wider item type, so the tapped entry is cast to VideoItem to read its id
        // and name.
        VideoItem tapped = (VideoItem) adapter.getData().get(1);
        await(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(FuseFaceDetailActivity.class.getName(), open.getComponent().getClassName());
        // A default of -1 makes a missing index fail the check.
        assertEquals(1, open.getIntExtra("itemIndex", -1));
        @SuppressWarnings("unchecked")
        ArrayList<VideoTemplateItem> templates = (ArrayList<VideoTemplateItem>) open.getSerializableExtra("videoList");
        // The id at the sent index must be the tapped one, so the grid position and the sent list
        // line up for a list without ads.
        assertEquals(tapped.getId(), templates.get(1).getTemplateId());

        FuseFaceDetailActivity detail = Robolectric.buildActivity(FuseFaceDetailActivity.class, open).setup().get();
        // The detail pager must open at the index it was given, not at its first page.
        assertEquals(1, detail.binding.vpTemplateDetail.getCurrentItem());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) detail.binding.vpTemplateDetail.getAdapter();
        TextView name = pages.getItem(1).requireView().findViewById(R.id.tv_fuse_face_name);
        // The fragment fills its name asynchronously, so the test waits for it before comparing it
        // with the toolbar title.
        await(() -> tapped.getName().contentEquals(name.getText()));
        assertEquals(tapped.getName(), name.getText().toString());
        assertEquals(tapped.getName(), ((TextView) detail.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTapOnATemplateAfterAnAdOpensTheDetailAtThatTemplate() throws Exception {
        // A blank picture is enough, because this test only follows the tap.
        File fused = folder.newFile("fused.png");
        try (FileOutputStream out = new FileOutputStream(fused)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FuseFaceResultActivity.class)
                .putExtra("ImagePath", fused.getPath()).putExtra("templateId", "1001");
        FuseFaceResultActivity page = Robolectric.buildActivity(FuseFaceResultActivity.class, start).setup().visible().get();
        RecyclerView grid = page.binding.rvBottom;
        // The cast assumes that the view model exposes a MutableLiveData; setting it replaces the
        // served list with one group holding an ad entry and then template 1002.
        await(() -> ((VideoListAdapter) grid.getAdapter()).getData().size() > 1);
        ((MutableLiveData<RecommendVideoResponse>) page.viewModel.recommendLiveData()).setValue(new Gson().fromJson(
                "{\"videos\":[{\"videoTemplates\":[{\"id\":\"ad\",\"adId\":\"a1\"},{\"id\":\"1002\",\"name\":\"T\"}]}]}",
                RecommendVideoResponse.class));
        // Grid position 1 is the template after the ad, and the check below looks up the sent
        // index in the sent list rather than comparing it with the grid position.
        await(() -> grid.findViewHolderForAdapterPosition(1) != null);

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        ArrayList<VideoTemplateItem> templates = (ArrayList<VideoTemplateItem>) open.getSerializableExtra("videoList");
        assertEquals("1002", templates.get(open.getIntExtra("itemIndex", -1)).getTemplateId());
    }
}
