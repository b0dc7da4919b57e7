/*
 * Switches MainActivity to the effect tab and polls until the photo-studio list has two laid-out
 * rows. It then checks the first tab's title and the rows, taps row 1 and inspects the intent it
 * starts for FaceDetailActivity. That intent must carry the tapped position and the ids of the
 * listed templates, in list order.
 */
package com.quaronia.finevideo.module.main.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.module.detail.face.FaceDetailActivity;
import com.quaronia.finevideo.ui.activity.MainActivity;

import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quaronia.finevideo.LocalServer;

/**
 * The special-effects tab's photo show lists the server's photo-studio categories as tabs and the
 * first one's templates; a tap opens the face-swap detail pager at the tapped template.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePhotoStudioListFragmentTest {
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void aTappedPhotoTemplateOpensTheFaceDetailAtIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_EFFECT);
        RecyclerView list = null;
        // Up to 500 rounds, each a 10 ms sleep plus a main-looper idle; the list is looked up
        // again each round because rv_photo_studio_list may not exist yet.
        for (int i = 0; i < 500 && (list == null || list.getChildCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list = main.findViewById(R.id.rv_photo_studio_list);
        }
        TabLayout tabs = main.findViewById(R.id.photo_tab_layout);
        assertEquals("AI写真", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        // The adapter count covers all rows, while the name check below needs row 1 to be laid
        // out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("换脸短片", ((TextView) list.getChildAt(1).findViewById(R.id.tv_template_name)).getText().toString());

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FaceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of -1 differs from every valid position, so a missing extra fails here
        // instead of passing unnoticed.
        assertEquals(1, detail.getIntExtra("position", -1));
        // The ids come in list order, so "1008" at index 1 matches the tapped row at position 1.
        assertEquals(Arrays.asList("1007", "1008"), detail.getStringArrayListExtra("templateIds"));
    }
}
