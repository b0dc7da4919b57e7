/*
 * Writes a 300 by 200 blue PNG and opens ChangeFaceActivity on it with a target size of 120 by 80.
 * The test then follows the select button to SelectPicActivity. Confirming there writes a new file
 * whose decoded size must equal the target size. That result is passed back to the clip page by
 * hand, and the clip page must finish with the same path. Destroying the clip page must remove the
 * file it handed to the select page and keep the new background.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The "change face" clip goes through SelectPicActivity, which hands back a new background file at the emoji's size; the clip itself is deleted with its page. */
@RunWith(RobolectricTestRunner.class)
public class ChangeFaceActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.idling(300, done);
    }

    @Test
    public void theConfirmedPictureComesBackAsANewBackgroundFile() throws Exception {
        // At 300 by 200 the source differs from the asked 120 by 80, so a written file at 120 by
        // 80 cannot be the source unchanged.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File source = File.createTempFile("emoji", ".png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent().putExtra("emojiBg", source.getPath())
                .putExtra("imageWidth", 120).putExtra("imageHeight", 80);
        ActivityController<ChangeFaceActivity> controller = Robolectric.buildActivity(ChangeFaceActivity.class,
                start.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ChangeFaceActivity.class)).setup().visible();
        ChangeFaceActivity clipPage = controller.get();
        ShadowActivity clipShadow = shadowOf(clipPage);
        // The select button is pressed only once the page has decoded its source bitmap.
        await(() -> clipPage.getSourceBitmap() != null);
        clipPage.findViewById(R.id.btn_select_pic).performClick();
        // The start is polled for because it may happen after the click returns.
        await(() -> clipShadow.peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult toSelect = clipShadow.getNextStartedActivityForResult();
        assertEquals(ChangeFaceActivity.REQUEST_CODE_SELECT_PIC, toSelect.requestCode);
        // This is the path the clip page hands on, and the final checks expect it to be gone after
        // destroy.
        String clip = toSelect.intent.getStringExtra("emojiBg");
        SelectPicActivity selectPage = Robolectric.buildActivity(SelectPicActivity.class, toSelect.intent).setup().get();
        selectPage.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity selectShadow = shadowOf(selectPage);
        assertTrue(selectPage.isFinishing());
        assertEquals(Activity.RESULT_OK, selectShadow.getResultCode());
        String background = selectShadow.getResultIntent().getStringExtra("emojiBg");
        // The background must be a new file, not the clip.
        assertNotEquals(clip, background);
        Bitmap written = BitmapFactory.decodeFile(background);
        assertNotNull(written);
        assertEquals(120, written.getWidth());
        assertEquals(80, written.getHeight());

        // Robolectric does not forward the select page's result, so it is delivered to the clip
        // page here.
        clipShadow.receiveResult(toSelect.intent, Activity.RESULT_OK, selectShadow.getResultIntent());
        assertTrue(clipPage.isFinishing());
        assertEquals(background, clipShadow.getResultIntent().getStringExtra("emojiBg"));
        // Pause, stop and destroy in this order run the page's teardown, after which the clip must
        // no longer exist.
        controller.pause().stop().destroy();
        assertFalse(new File(clip).exists());
        assertTrue(new File(background).exists());
    }
}
