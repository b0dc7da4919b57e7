/*
 * Starts BabyPredictCompletedActivity the way the making page does: through the companion's start,
 * with a JSON BabyPredictInfo. A set-up FragmentActivity acts as the caller and captures the
 * resulting for-result intent. The tests then read the page's view model through ViewModelProvider
 * and check the gender selection, the VIP dialog, the boy prediction served by the local server
 * and the result of saving. Which path a test takes depends on the user stored in UserManager
 * before the page opens.
 */
package com.quaronia.finevideo.module.completed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.bean.LoginResponse;
import com.quaronia.finevideo.module.completed.vm.BabyPredictCompletedVM;
import com.quaronia.finevideo.module.making.bean.BabyPredictInfo;
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.quaronia.finevideo.LocalServer;

import unnamed.UserManager;

/**
 * The baby prediction page opens on the girl result. Without VIP the boy tab meets the VIP dialog,
 * whose rewarded video (no ad) grants nothing; a VIP user gets the boy predicted, switches back to
 * the girl result at once, and saving ends the page with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyPredictCompletedActivityTest {
    /**
     * Each test gets its own local server for the boy prediction.
     */
    @Rule
    public final LocalServer local = new LocalServer();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared wait for the asynchronous boy prediction, polling up to the limit passed to
     * Await.idling.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.idling(500, done);
    }

    /** Started through its own start, as the making page would. */
    private BabyPredictCompletedActivity open() throws Exception {
        // The father, mother and girl photos are empty temporary files, since only their paths are
        // needed; the trailing boolean is passed as it stands.
        BabyPredictInfo info = new BabyPredictInfo(folder.newFile("father.jpg").getPath(),
                folder.newFile("mother.jpg").getPath(), folder.newFile("girl.jpg").getPath(),
                "girlFace", "girlModel", "girlProject", "boyFace", "boyModel", "boyProject", true);
        // The FragmentActivity acts as the caller, so its shadow records what start launches.
        FragmentActivity making = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BabyPredictCompletedActivity.Companion.start(making, new Gson().toJson(info));
        ShadowActivity.IntentForResult started = shadowOf(making).getNextStartedActivityForResult();
        // start must launch the page for a result, with request code 1031.
        assertEquals(1031, started.requestCode);
        // Building the page from the captured intent opens it exactly as start prepared it, JSON
        // included.
        return Robolectric.buildActivity(BabyPredictCompletedActivity.class, started.intent).setup().get();
    }

    @Test
    public void withoutVipTheOtherGenderMeetsTheDialogWhoseRewardGrantsNothing() throws Exception {
        BabyPredictCompletedActivity page = open();
        // ViewModelProvider on the page returns the instance stored in the page's ViewModelStore,
        // the same one the page uses.
        BabyPredictCompletedVM viewModel = new ViewModelProvider(page).get(BabyPredictCompletedVM.class);
        // White text marks the selected tab, so the page starts on the girl result.
        assertEquals(Color.WHITE, page.binding.tvGirl.getCurrentTextColor());

        // The boy tab is tapped with no VIP user stored.
        page.findViewById(R.id.fl_boy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VipSubscribePlanDialog dialog = (VipSubscribePlanDialog)
                page.getSupportFragmentManager().findFragmentByTag("VipSubscribePlanDialog");
        assertNotNull(dialog);
        // The reward button is tapped inside the dialog's own view.
        dialog.requireView().findViewById(R.id.tv_reward).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The reward attempt ends in the failure toast, which is the latest toast.
        assertEquals("广告加载失败, 请稍后重试", ShadowToast.getTextOfLatestToast());
        // The dialog stays open, the girl result stays selected and no boy result is made.
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(viewModel.isGirlSelected());
        assertNull(viewModel.boyResultPath());
    }

    @Test
    public void aVipUserGetsTheBoyPredictedSwitchesBackAndSaves() throws Exception {
        // The VIP user is stored before the page opens, so the page sees it from the start.
        LoginResponse vip = new LoginResponse();
        vip.setUserId("u1");
        vip.setVip(1);
        UserManager.INSTANCE.saveUserInfo(vip);
        BabyPredictCompletedActivity page = open();
        BabyPredictCompletedVM viewModel = new ViewModelProvider(page).get(BabyPredictCompletedVM.class);

        page.findViewById(R.id.fl_boy).performClick();
        // The boy prediction is fetched and written asynchronously; its path appears once it is
        // done.
        await(() -> viewModel.boyResultPath() != null);
        assertFalse(viewModel.isGirlSelected());
        assertEquals(Color.WHITE, page.binding.tvBoy.getCurrentTextColor());
        // The boy result is a real file on disk, not just a path.
        assertTrue(new File(viewModel.boyResultPath()).exists());

        // Switching back needs no wait, because the girl result is already there.
        page.findViewById(R.id.fl_girl).performClick();
        assertTrue(viewModel.isGirlSelected());
        assertEquals(Color.WHITE, page.binding.tvGirl.getCurrentTextColor());

        // Saving sets RESULT_OK and finishes the page straight away, with no wait.
        page.findViewById(R.id.iv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
