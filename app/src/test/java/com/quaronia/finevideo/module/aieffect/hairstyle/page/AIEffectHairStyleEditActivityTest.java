/*
 * Opens the hair style edit page with the extras its launcher sends, then drives it through clicks
 * on the style list. It reads results from the page's view model and from Robolectric's toast and
 * media-scan shadows. open writes a small photo to a temporary file, starts the activity and waits
 * until the list holds three items with the first selected. item lays the list out at a fixed
 * size, so view holders exist before a position is read. One test fuses and saves a free style.
 * The other taps a locked style as a non-VIP user, dismisses the VIP dialog, then answers it with
 * a reward.
 */
package com.quaronia.finevideo.module.aieffect.hairstyle.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.module.aieffect.common.AIEffectTrackInfo;
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialog;
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialogTest;
import com.quaronia.finevideo.mvp.model.bean.LocalFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * The hair style page lists the served categories as tabs and the first one's styles after the
 * original hair style; a tapped style is fused with the photo through the (stand-in) face-fusion
 * service, shown and saved, while a locked style opens the VIP dialog and, unpaid, is not fused;
 * a rewarded answer fuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class AIEffectHairStyleEditActivityTest {
    /**
     * The assertions expect the fused result and the saved file to decode to exactly these bytes.
     */
    private static final byte[] PHOTO = {5, 6, 7, 8};

    @Rule
    public final LocalServer local = new LocalServer();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** The extras AIEffectLauncher.launchHairStyleEdit sends. */
    private AIEffectHairStyleEditActivity open() throws Exception {
        // A fresh temporary file per test, which the folder rule removes afterwards.
        File photo = folder.newFile("photo.jpg");
        Files.write(photo.toPath(), PHOTO);
        // The keys and values match what the launcher sends; the empty template id and the
        // classify id are passed as they stand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIEffectHairStyleEditActivity.class)
                .putExtra("localFile", new LocalFile(photo.getPath(), PHOTO.length, 0))
                .putExtra("key_ai_effect_track_info", new AIEffectTrackInfo(0, "换发型-短发", "换发型", "短发"))
                .putExtra("key_specify_template_id", "")
                .putExtra("key_specify_classify_id", "701");
        // setup() runs the page through create, start and resume before the wait for its list.
        AIEffectHairStyleEditActivity page =
                Robolectric.buildActivity(AIEffectHairStyleEditActivity.class, intent).setup().get();
        // The three items are the original hair style followed by the first category's two styles.
        // Item 0 being selected marks the end of the page's initial selection.
        waitFor(() -> styles(page).getAdapter().getItemCount() == 3 && item(page, 0).isSelected());
        return page;
    }

    private static RecyclerView styles(AIEffectHairStyleEditActivity page) {
        return page.findViewById(R.id.rv_hair_style_list);
    }

    private static View item(AIEffectHairStyleEditActivity page, int position) {
        RecyclerView list = styles(page);
        // Measuring and laying out at a fixed 1080 x 300 makes the list bind its visible
        // positions, so findViewHolderForAdapterPosition has a holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A position with no holder yields a detached blank view that is never selected. Wait
        // conditions therefore keep polling instead of throwing.
        return holder == null ? new View(page) : holder.itemView;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Await.idling(500, done);
    }

    @Test
    public void theTappedStyleIsFusedWithThePhotoShownAndSaved() throws Exception {
        AIEffectHairStyleEditActivity page = open();
        // Two tabs, one for each category the server lists.
        assertEquals(2, ((TabLayout) page.findViewById(R.id.tl_hair_style_tabs)).getTabCount());

        // Position 1 is the first real style; position 0 is the original hair style.
        item(page, 1).performClick();
        // The selection changes only after the asynchronous fusion, so it is awaited.
        waitFor(() -> item(page, 1).isSelected());
        assertTrue(item(page, 1).isSelected());
        assertFalse(item(page, 0).isSelected());
        assertEquals("波波头", page.getViewModel().getCurrentTemplate().getName());
        // The result live data holds Base64 text, and decoding it with NO_WRAP must give back the
        // photo bytes.
        assertArrayEquals(PHOTO, Base64.decode(page.getViewModel().getResultLiveData().getValue(), Base64.NO_WRAP));

        page.findViewById(R.id.tv_save_btn).performClick();
        // The save finishes asynchronously; its toast text is the signal that the file has been
        // written.
        waitFor(() -> "保存完成! 请前往相册查看".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is found through the paths handed to the media scanner, since the test
        // does not know the save folder.
        Set<String> scanned = ShadowMediaScannerConnection.getSavedPaths();
        assertEquals(1, scanned.size());
        File saved = new File(scanned.iterator().next());
        // Saved names carry the HairStyle_ prefix, which sets them apart from the style filter's
        // StyleTrans_ files.
        assertTrue(saved.getName().startsWith("HairStyle_"));
        assertArrayEquals(PHOTO, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aLockedStyleForANonVipUserOpensTheVipDialogIsNotFusedUnpaidAndIsFusedWhenRewarded() throws Exception {
        AIEffectHairStyleEditActivity page = open();

        // Position 2 is locked, and no VIP user is stored in this test.
        item(page, 2).performClick();
        // Idling lets the dialog's fragment transaction run, so the dialog can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        VipSubscribePlanDialog dialog = (VipSubscribePlanDialog)
                page.getSupportFragmentManager().findFragmentByTag("VipSubscribePlanDialog");
        assertNotNull(dialog);
        // A locked tap must not start a fusion for a user who has not paid.
        assertFalse(page.getViewModel().isLoading());

        dialog.dismiss();
        // Dismissing the dialog puts the selection back on the original style. Both that change
        // and the removal of the dialog fragment happen later, so both are awaited.
        waitFor(() -> item(page, 0).isSelected()
                && page.getSupportFragmentManager().findFragmentByTag("VipSubscribePlanDialog") == null);
        shadowOf(Looper.getMainLooper()).idle(); // the selection put back
        assertTrue(item(page, 0).isSelected());
        assertFalse(item(page, 2).isSelected());
        // With the selection back on item 0, the current template is the original hair style
        // again.
        assertEquals("原发型", page.getViewModel().getCurrentTemplate().getName());

        // A rewarded answer fuses it, as a purchase does.
        item(page, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // answerRewarded comes from the VIP dialog's own test class and gives a rewarded answer to
        // the dialog found by tag.
        VipSubscribePlanDialogTest.answerRewarded((VipSubscribePlanDialog)
                page.getSupportFragmentManager().findFragmentByTag("VipSubscribePlanDialog"));
        // The fusion after the reward is asynchronous, so both the selection and a result are
        // awaited before the asserts.
        waitFor(() -> item(page, 2).isSelected() && page.getViewModel().getResultLiveData().getValue() != null);
        assertTrue(item(page, 2).isSelected());
        assertEquals("寸头", page.getViewModel().getCurrentTemplate().getName());
        assertArrayEquals(PHOTO, Base64.decode(page.getViewModel().getResultLiveData().getValue(), Base64.NO_WRAP));
    }
}
