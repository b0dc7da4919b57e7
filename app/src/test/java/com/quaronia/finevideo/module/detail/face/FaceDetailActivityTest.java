package com.quaronia.finevideo.module.detail.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.google.gson.Gson;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.RetrofitHelper;
import com.quaronia.finevideo.module.making.TemplateMakingActivity;
import com.quaronia.finevideo.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;
import unnamed.PendingMakeInfo;

/**
 * The face-swap detail page shows the served template and the face photos saved on the device;
 * "make" starts the making of that template with the selected face.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetailActivityTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0);
        server.start();
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY);
    }

    @Test
    public void makeStartsTheShownTemplateWithTheSelectedFace() throws Exception {
        File face = new File(FileUtils.getLocalFaceDir(), "1.jpg");
        Files.write(face.toPath(), new byte[] {1, 2, 3});
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        FaceDetailActivity.Companion.start(list, 0, "AI写真", new ArrayList<>(Arrays.asList("1007", "1008")));
        Intent start = shadowOf(list).getNextStartedActivity();
        FaceDetailActivity page = Robolectric.buildActivity(FaceDetailActivity.class, start).setup().get();
        TextView nickname = null;
        for (int i = 0; i < 500 && (nickname == null || nickname.getText().length() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            nickname = page.findViewById(R.id.tv_nickname);
        }
        assertEquals("官方", nickname.getText().toString());

        page.findViewById(com.flash.show.R.id.btn_make).performClick();
        Intent making = shadowOf(page).getNextStartedActivity();
        assertEquals(TemplateMakingActivity.class.getName(), making.getComponent().getClassName());
        PendingMakeInfo info = new Gson().fromJson(
                making.getStringExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON), PendingMakeInfo.class);
        assertEquals("1007", info.getModelId());
        assertEquals(Arrays.asList(face.getAbsolutePath()), info.getFacePaths());
        assertTrue(!making.getBooleanExtra(TemplateMakingActivity.KEY_FACE_TEMPLATE, true));
    }
}
