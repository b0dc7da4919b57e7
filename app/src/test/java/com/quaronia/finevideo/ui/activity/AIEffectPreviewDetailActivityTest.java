/*
 * Covers the AI effect path from the preview page into an edit page. makeWithPickedPhoto writes a
 * four-byte photo to a temporary folder and opens the preview on the second of the given items. It
 * presses make, answers the photo picker with RESULT_OK and that file, and returns the intent the
 * preview starts next. The first test builds the style transfer page from that intent and waits
 * until the second effect is selected and loading has ended. It then checks that the result
 * decodes to the photo's bytes. The second test checks that a hair style category goes to its own
 * page, carrying the category id and the photo.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem;
import com.quaronia.finevideo.module.aieffect.hairstyle.page.AIEffectHairStyleEditActivity;
import com.quaronia.finevideo.module.aieffect.styletrans.AIEffectStyleTransEditActivity;
import com.quaronia.finevideo.mvp.model.bean.LocalFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The AI effect job as the app joins it: the effect preview's "make" picks a photo, and the
 * launcher opens the edit page of the shown effect, which converts the photo with it at once; a
 * hair style category opens the hair style page on its own tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AIEffectPreviewDetailActivityTest {
    /**
     * The style test expects exactly these four bytes back after Base64 decoding.
     */
    private static final byte[] PHOTO = {1, 2, 3, 4};

    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * A fresh folder for each test keeps newFile from failing on a photo.jpg that already exists.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** Opens the preview on the second item, makes it with a picked photo and returns the page started. */
    private Intent makeWithPickedPhoto(AIEffectClassifyInfoItem... items) throws Exception {
        File photo = folder.newFile("photo.jpg");
        Files.write(photo.toPath(), PHOTO);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AIEffectPreviewDetailActivity.class)
                .putParcelableArrayListExtra("items", new java.util.ArrayList<>(Arrays.asList(items)))
                .putExtra("index", 1);
        // setup takes the activity through create, start and resume so its views can be clicked.
        AIEffectPreviewDetailActivity preview =
                Robolectric.buildActivity(AIEffectPreviewDetailActivity.class, start).setup().get();
        preview.findViewById(R.id.tv_make).performClick();
        ShadowActivity shadow = shadowOf(preview);
        // Reading the picker request removes it from the queue, so the getNextStartedActivity
        // below returns the page started after the result.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SelectMaterialActivity.class.getName(), pick.getComponent().getClassName());
        // The LocalFile size is the byte length, 4 here. receiveResult delivers the result to the
        // preview just as the picker would.
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("localFile", new LocalFile(photo.getPath(), PHOTO.length, 0)));
        // This is null if the preview starts nothing after the result, and the caller's
        // getComponent would then throw.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void makeOpensTheEffectsEditPageWhichConvertsThePickedPhotoWithIt() throws Exception {
        // Because the helper opens at index 1, 暖色 is the shown effect, and the edit page must
        // select that one.
        Intent edit = makeWithPickedPhoto(
                new AIEffectClassifyInfoItem(9, "901", "", "", "0", "", 0, "卡通", 0, 21, "9001"),
                new AIEffectClassifyInfoItem(9, "901", "", "", "3", "", 0, "暖色", 0, 21, "9002"));
        assertEquals(AIEffectStyleTransEditActivity.class.getName(), edit.getComponent().getClassName());

        AIEffectStyleTransEditActivity page =
                Robolectric.buildActivity(AIEffectStyleTransEditActivity.class, edit).setup().get();
        RecyclerView list = page.binding.rvTypeList;
        // The wait covers both the selection and the end of loading. Checking only the selection
        // could assert while the conversion is still running.
        Await.idling(500, () -> page.viewModel.getSelectedItem().getName().equals("暖色") && !page.viewModel.isLoading());
        // The list holds three entries although two items were passed in, so it is not built from
        // the preview's extras alone.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("暖色", page.viewModel.getSelectedItem().getName());
        assertEquals(View.GONE, page.binding.clLoading.getVisibility());
        // The result data is Base64 text, and decoding it with NO_WRAP must give back the four
        // photo bytes.
        assertArrayEquals(PHOTO, Base64.decode(page.viewModel.getResultData().getValue(), Base64.NO_WRAP));
    }

    @Test
    public void aHairStyleCategoryOpensTheHairStylePageOnItsTab() throws Exception {
        Intent edit = makeWithPickedPhoto(
                new AIEffectClassifyInfoItem(7, "701", "", "", "", "", 0, "短发", 0, 21, "7001"),
                new AIEffectClassifyInfoItem(7, "702", "", "", "", "", 0, "长发", 0, 21, "7002"));
        assertEquals(AIEffectHairStyleEditActivity.class.getName(), edit.getComponent().getClassName());
        // 702 is the second item's classify id, which matches the index-1 item the preview showed.
        assertEquals("702", edit.getStringExtra("key_specify_classify_id"));
        assertTrue(edit.hasExtra("localFile"));
    }
}
