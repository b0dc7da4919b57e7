package com.quaronia.finevideo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.mvp.model.bean.VideoItem;
import com.quaronia.finevideo.ui.activity.ImageEditActivity;
import com.quaronia.finevideo.ui.activity.MainActivity;
import com.quaronia.finevideo.ui.adapter.VideoListAdapter;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quaronia.finevideo.LocalServer;

/**
 * The main screen's template tab lists the server's templates; tapping an image template opens
 * the image editor, which fetches its detail, decrypts the material URL, downloads and unpacks the
 * material and lays out its background, picture and text layers.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    @Rule
    public final LocalServer local = new LocalServer();

    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.idling(1000, done);
    }

    @Test
    public void theTemplateTabListsTemplatesAndAnImageTemplateOpensTheEditor() throws Exception {
        // The downloader starts from its provider in the manifest, as the system would start it.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.quaronia.finevideo.com.liulishuo.okdownload");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first category of the template tab (推荐) lists all templates.
        await(() -> main.findViewById(R.id.video_list) != null);
        RecyclerView grid = main.findViewById(R.id.video_list);
        VideoListAdapter adapter = (VideoListAdapter) grid.getAdapter();
        await(() -> adapter.getData().size() == 8);
        List<VideoItem> templates = adapter.getData();
        assertEquals("1001", templates.get(0).getId());
        int image = -1;
        for (int i = 0; i < templates.size(); i++) if (templates.get(i).getId().equals("1004")) image = i;

        grid.scrollToPosition(image);
        int position = image;
        await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), open.getComponent().getClassName());

        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, open).setup().get();
        ViewGroup material = editor.findViewById(R.id.fl_material);
        await(() -> material.getChildCount() >= 3);
        assertTrue(editor.getMaterialUrl().endsWith("/media/image.zip"));
        // The background, the picture layer and the text layer.
        assertEquals(3, material.getChildCount());
        RecyclerView layers = editor.findViewById(R.id.rv_materials);
        assertNotNull(layers.getAdapter());
        assertEquals(2, layers.getAdapter().getItemCount());
    }
}
