/*
 * Robolectric tests drive the face-swap detail page against the local server rule, using real face
 * files written into the app's local face directory. Each test opens the page from a plain host
 * activity and polls until the server's detail fills the nickname. It then clicks make and decodes
 * the pending-make JSON from the intent that was started. The tests share only the files on disk
 * and the page's click window, so every call to make waits before it clicks.
 */
package com.quaronia.finevideo.module.detail.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.Gson;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.module.making.TemplateMakingActivity;
import com.quaronia.finevideo.mvp.model.bean.LocalFile;
import com.quaronia.finevideo.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.quaronia.finevideo.LocalServer;
import unnamed.PendingMakeInfo;

/**
 * The face-swap detail page shows the served template and the face photos saved on the device;
 * "make" starts the making of that template with the selected face, and a face just picked in the
 * album is listed first and selected.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetailActivityTest {
    /**
     * Serves the template detail the page loads; openDetail blocks on the nickname it returns.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * The three bytes only make the file exist and be non-empty. The explicit modification time
     * gives the faces a known age: in the album test 2.jpg at 2000 is newer than 1.jpg at 1000.
     */
    private File savedFace(String name, long time) throws Exception {
        File face = new File(FileUtils.getLocalFaceDir(), name);
        Files.write(face.toPath(), new byte[] {1, 2, 3});
        face.setLastModified(time);
        return face;
    }

    /**
     * Starts the page through the same call a list uses and takes the intent recorded on the
     * host's shadow, so the extras are the caller's own; index 0 of ids 1007 and 1008 should show
     * 1007.
     */
    private ActivityController<FaceDetailActivity> openDetail() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        FaceDetailActivity.Companion.start(list, 0, "AI写真", new ArrayList<>(Arrays.asList("1007", "1008")));
        ActivityController<FaceDetailActivity> controller =
                Robolectric.buildActivity(FaceDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        TextView nickname = null;
        // Polls up to 500 times at 10 ms, about five seconds, and drains the main looper each
        // round so results posted by the network load are delivered; it stops as soon as the
        // nickname has text.
        for (int i = 0; i < 500 && (nickname == null || nickname.getText().length() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            nickname = controller.get().findViewById(R.id.tv_nickname);
        }
        assertEquals("官方", nickname.getText().toString());
        return controller;
    }

    private PendingMakeInfo make(FaceDetailActivity page) throws Exception {
        Thread.sleep(600); // clicks within 500 ms of the last one (any test's) are ignored
        page.findViewById(com.flash.show.R.id.btn_make).performClick();
        Intent making = shadowOf(page).getNextStartedActivity();
        assertEquals(TemplateMakingActivity.class.getName(), making.getComponent().getClassName());
        // The default of true makes a missing extra fail the check instead of passing it.
        assertTrue(!making.getBooleanExtra(TemplateMakingActivity.KEY_FACE_TEMPLATE, true));
        return new Gson().fromJson(
                making.getStringExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON), PendingMakeInfo.class);
    }

    @Test
    public void makeStartsTheShownTemplateWithTheSelectedFace() throws Exception {
        // With a single face on disk, it must be the one selected by default.
        File face = savedFace("1.jpg", 1000);
        PendingMakeInfo info = make(openDetail().get());
        assertEquals("1007", info.getModelId());
        assertEquals(Arrays.asList(face.getAbsolutePath()), info.getFacePaths());
    }

    @Test
    public void aFacePickedInTheAlbumIsListedFirstAndMadeWith() throws Exception {
        savedFace("1.jpg", 1000);
        ActivityController<FaceDetailActivity> controller = openDetail();
        // Pausing before the result and resuming after it mirrors a trip to the album, so the
        // result reaches a paused page as it would in use.
        controller.pause();
        File picked = savedFace("2.jpg", 2000);
        // Request code 1028 is the album request, which the matting test also sees the page use; 3
        // matches the bytes savedFace wrote, in the slot where the matting test passes a file's
        // length.
        controller.get().onActivityResult(1028, Activity.RESULT_OK,
                new Intent().putExtra("localFile", new LocalFile(picked.getAbsolutePath(), 3, 2000)));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView faces = controller.get().findViewById(R.id.rv_selected_material);
        assertEquals(3, faces.getAdapter().getItemCount());
        // Only the picked file's path comes back, so the newly picked face has replaced the older
        // one as the selection.
        assertEquals(Arrays.asList(picked.getAbsolutePath()), make(controller.get()).getFacePaths());
    }
}
