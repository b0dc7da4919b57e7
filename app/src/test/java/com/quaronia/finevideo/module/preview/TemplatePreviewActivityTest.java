/*
 * openPreview writes a three-byte made.jpg into the video directory and starts
 * TemplatePreviewActivity on it with template "1008". infoOf reads the PendingMakeInfo back from
 * the activity's TemplatePreviewVM, where the saved album path is kept. The first test saves, then
 * shares, and checks that both use the same saved path. The second taps the wallpaper button and
 * answers the VIP page with a cancel. The third installs Alipay, stores the old-user purchase
 * preferences and opens two previews in turn, expecting the offer only on the second.
 */
package com.quaronia.finevideo.module.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.module.completed.CompletedActivity;
import com.quaronia.finevideo.module.making.TemplateMakingActivity;
import com.quaronia.finevideo.module.preview.vm.TemplatePreviewVM;
import com.quaronia.finevideo.ui.activity.VipActivity;
import com.quaronia.finevideo.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.quaronia.finevideo.LocalServer;
import unnamed.PendingMakeInfo;
import unnamed.PreferenceStore;

/**
 * The preview saves the made work into the album once and shares that copy; setting it as
 * wallpaper sends a user without VIP to the VIP page first; a logged-out old user with Alipay is
 * offered the 0-yuan commodity from the second work on, and the unpaid order leaves it offered.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePreviewActivityTest {
    /**
     * The album copy must hold exactly these bytes, which shows the made work itself was copied.
     */
    private static final byte[] PICTURE = {7, 8, 9};
    @Rule
    public final LocalServer local = new LocalServer();

    private TemplatePreviewActivity openPreview() throws Exception {
        File made = new File(FileUtils.getVideoDir(), "made.jpg");
        Files.write(made.toPath(), PICTURE);
        PendingMakeInfo info = new PendingMakeInfo();
        info.setFilePath(made.getAbsolutePath());
        info.setModelId("1008");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TemplatePreviewActivity.class)
                .putExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON, new Gson().toJson(info))
                .putExtra("isFaceTemplate", true);
        return Robolectric.buildActivity(TemplatePreviewActivity.class, start).setup().get();
    }

    private static PendingMakeInfo infoOf(TemplatePreviewActivity page) {
        // With the activity as owner, ViewModelProvider returns the same TemplatePreviewVM
        // instance the activity uses, so the test sees its live state.
        return new ViewModelProvider(page).get(TemplatePreviewVM.class).getPendingInfo();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        Await.idling(500, done);
    }

    @Test
    public void savingCopiesTheWorkIntoTheAlbumOnceAndSharingSendsThatCopy() throws Exception {
        TemplatePreviewActivity page = openPreview();
        page.findViewById(R.id.btn_preview_save).performClick();
        // Waits until some toast is shown before reading its text and the saved path.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已保存到手机相册", ShadowToast.getTextOfLatestToast());
        String saved = infoOf(page).savedFilePath();
        // The saved path must lie under the save directory and keep the .jpg suffix of the made
        // file.
        assertTrue(saved.startsWith(FileUtils.getSaveDirPath()) && saved.endsWith(".jpg"));
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(saved).toPath()));
        // The completed page follows, with the saved work's info.
        Intent completed = shadowOf(page).getNextStartedActivity();
        // The next started activity after saving must be CompletedActivity, and its JSON must name
        // the saved path.
        assertEquals(CompletedActivity.class.getName(), completed.getComponent().getClassName());
        assertTrue(completed.getStringExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON).contains(saved));

        // After the share tap, the chooser intent must be started, and savedFilePath must still
        // equal the path from the save.
        page.findViewById(R.id.btn_preview_share).performClick();
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        assertEquals(saved, infoOf(page).savedFilePath());
    }

    @Test
    public void settingTheWallpaperWithoutVipOpensTheVipPageAndCopiesNothing() throws Exception {
        TemplatePreviewActivity page = openPreview();
        page.findViewById(R.id.btn_preview_wallpaper).performClick();
        Intent vip = shadowOf(page).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // Answers request code 1031 with RESULT_CANCELED, as if the VIP page was left without
        // buying; the saved path must then stay null.
        page.onActivityResult(1031, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(infoOf(page).savedFilePath());
    }

    @Test
    public void anOldUserWithAlipayIsOfferedTheCommodityFromTheSecondWork() throws Exception {
        // Robolectric's package manager lists a package only after installPackage, so a check for
        // Alipay sees it as installed.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        // The three preferences give the old-user purchase its commodity id "c9", its unit price
        // "0.01" and an AB value of 1.
        PreferenceStore.putString("oldUserPurchaseCommodityId", "c9");
        PreferenceStore.putString("oldUserPurchaseUnitPrice", "0.01");
        PreferenceStore.putInt("oldUserPurchaseAbValue", 1);
        // The first preview opened in the test is expected to keep the offer hidden.
        View first = openPreview().findViewById(R.id.btn_preview_old_user_offer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, first.getVisibility());

        // The second preview opened in the same test is expected to show the offer, so the two
        // opens must stay in this order.
        View offer = openPreview().findViewById(R.id.btn_preview_old_user_offer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, offer.getVisibility());
        offer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click and an idle, the button must still be visible, because no payment
        // completed.
        assertEquals(View.VISIBLE, offer.getVisibility());
    }
}
