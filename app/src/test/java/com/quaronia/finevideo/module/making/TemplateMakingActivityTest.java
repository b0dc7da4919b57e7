/*
 * Starts TemplateMakingActivity from a PendingMakeInfo serialized with Gson, then waits until it
 * starts another page or finishes. startMaking writes a three-byte face file into the face
 * directory and names the template by id. That id selects the case: "1008" is expected to give an
 * .mp4, "1007" a .jpg, and "9999" a refusal. awaitPreview returns the first started activity's
 * intent, or null after about 30 seconds.
 */
package com.quaronia.finevideo.module.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.module.preview.TemplatePreviewActivity;
import com.quaronia.finevideo.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quaronia.finevideo.LocalServer;
import unnamed.PendingMakeInfo;

/**
 * The making page sends the face photos with the template to the cloud job, downloads the made
 * video and opens its preview (a made picture carries no free export); a job the server refuses
 * ends the page with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateMakingActivityTest {
    @Rule
    public final LocalServer local = new LocalServer();

    private TemplateMakingActivity startMaking(String templateId) throws Exception {
        // The file is really written, so the path placed in facePaths points at an existing,
        // non-empty file.
        File face = new File(FileUtils.getLocalFaceDir(), "1.jpg");
        Files.write(face.toPath(), new byte[] {1, 2, 3});
        PendingMakeInfo info = new PendingMakeInfo();
        info.setModelId(templateId);
        info.setVid("vid" + templateId);
        info.setFacePaths(Collections.singletonList(face.getAbsolutePath()));
        // The info travels as JSON under KEY_PENDING_MAKE_INFO_JSON, and KEY_FACE_TEMPLATE is true
        // in every case here.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TemplateMakingActivity.class)
                .putExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON, new Gson().toJson(info))
                .putExtra(TemplateMakingActivity.KEY_FACE_TEMPLATE, true);
        return Robolectric.buildActivity(TemplateMakingActivity.class, start).setup().get();
    }

    private static Intent awaitPreview(TemplateMakingActivity page) throws Exception {
        Intent preview = null;
        // 3000 rounds of 10 ms give the making about 30 seconds before null is returned; each
        // round idles the main looper so results posted to it are delivered.
        for (int i = 0; i < 3000 && preview == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(page).getNextStartedActivity();
        }
        return preview;
    }

    @Test
    public void aFinishedJobOpensThePreviewOfTheMadeVideo() throws Exception {
        TemplateMakingActivity page = startMaking("1008");
        Intent preview = awaitPreview(page);
        assertEquals(TemplatePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview intent carries its own JSON with the made file's path, which the test parses
        // back to check the file on disk.
        File made = new File(new Gson().fromJson(preview.getStringExtra(
                TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON), PendingMakeInfo.class).getFilePath());
        assertTrue(made.getName().endsWith(".mp4") && made.length() > 0);
        // The making page must also finish once it has handed over to the preview.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aMadePictureIsNotOfferedTheFreeExport() throws Exception {
        PendingMakeInfo made = new Gson().fromJson(awaitPreview(startMaking("1007")).getStringExtra(
                TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON), PendingMakeInfo.class);
        // Template "1007" yields a picture, so the file path ends in .jpg, there is no video path,
        // and free export stays off.
        assertTrue(made.getFilePath().endsWith(".jpg"));
        assertNull(made.getVideoPath());
        assertFalse(made.isFreeExportEnabled());
    }

    @Test
    public void aRefusedJobToastsAndLeaves() throws Exception {
        TemplateMakingActivity page = startMaking("9999");
        // Passing isFinishing as the condition makes the page's own exit the signal that the
        // refusal was handled.
        Await.idling(500, page::isFinishing);
        assertEquals("制作失败，请稍后重试~", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so a refused job never reaches the preview.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
