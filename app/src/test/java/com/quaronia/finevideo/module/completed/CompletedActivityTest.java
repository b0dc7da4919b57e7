package com.quaronia.finevideo.module.completed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.quaronia.finevideo.http.bean.LoginResponse;
import com.quaronia.finevideo.module.completed.vm.CompletedVM;
import com.quaronia.finevideo.module.making.TemplateMakingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PendingMakeInfo;
import unnamed.UserManager;

/** The completed page offers the free export of a made work to a VIP user only. */
@RunWith(RobolectricTestRunner.class)
public class CompletedActivityTest {

    @Test
    public void freeExportIsRefusedWithoutVip() {
        PendingMakeInfo info = new PendingMakeInfo();
        info.setVideoPath("/made/work.mp4");
        info.setFreeExportEnabled(true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompletedActivity.class)
                .putExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON, new Gson().toJson(info));
        CompletedActivity page = Robolectric.buildActivity(CompletedActivity.class, start).setup().get();
        CompletedVM viewModel = new ViewModelProvider(page).get(CompletedVM.class);

        assertFalse(viewModel.canExportFreeVersion());

        LoginResponse vip = new LoginResponse();
        vip.setUserId("u1");
        vip.setVip(1);
        UserManager.INSTANCE.saveUserInfo(vip);
        assertTrue(viewModel.canExportFreeVersion());
    }
}
