/*
 * Opens the style filter edit page with one style passed in the intent and drives it through the
 * page's binding and viewModel fields. open writes the photo to a temporary file, builds a single
 * style whose lock type is the argument, starts the activity and idles the main looper. listItem
 * lays the list out so view holders exist. With lock type 0, a tap converts and saves. With lock
 * type 2, the tap opens the VIP dialog instead: a dismissal returns the selection to position 0
 * and leaves nothing to save, and a rewarded answer converts.
 */
package com.quaronia.finevideo.module.aieffect.styletrans;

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

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem;
import com.quaronia.finevideo.module.aieffect.common.AIEffectTrackInfo;
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialog;
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialogTest;
import com.quaronia.finevideo.mvp.model.bean.LocalFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
 * The style filter page shows the picked photo, converts it with the tapped style through the
 * (stand-in) cloud service, shows the result and saves it to the album; a locked style opens the
 * VIP dialog instead: without a purchase the photo stays unconverted, a rewarded answer converts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AIEffectStyleTransEditActivityTest {
    /**
     * Both the decoded result and the saved file are compared against these bytes.
     */
    private static final byte[] PHOTO = {1, 2, 3, 4};

    @Rule
    public final LocalServer local = new LocalServer();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** The extras AIEffectLauncher sends: the photo, the track info and the style list. */
    private AIEffectStyleTransEditActivity open(int lockType) throws Exception {
        // A fresh temporary photo per test, which the folder rule removes afterwards.
        File photo = folder.newFile("photo.jpg");
        Files.write(photo.toPath(), PHOTO);
        ArrayList<AIEffectClassifyInfoItem> styles = new ArrayList<>();
        // lockType is the only value the two tests vary: 0 gives a style that converts on tap, 2
        // one that opens the VIP dialog.
        styles.add(new AIEffectClassifyInfoItem(9, "c9", "", "", "3", "", lockType, "暖色", 0, 0, "w"));
        // The style list travels as a parcelable array list under key_classify_info, and the track
        // info carries the same lock type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIEffectStyleTransEditActivity.class)
                .putExtra("localFile", new LocalFile(photo.getPath(), PHOTO.length, 0))
                .putExtra("key_ai_effect_track_info", new AIEffectTrackInfo(lockType, "名画滤镜-暖色", "名画滤镜", "暖色"))
                .putParcelableArrayListExtra("key_classify_info", styles);
        AIEffectStyleTransEditActivity page =
                Robolectric.buildActivity(AIEffectStyleTransEditActivity.class, intent).setup().get();
        // Idling the main looper lets the page post its initial list and selection before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static View listItem(AIEffectStyleTransEditActivity page, int position) {
        // Measuring and laying out at a fixed size makes the list bind its visible positions.
        RecyclerView list = page.binding.rvTypeList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Unlike the hair style page's helper, this one throws when the position has no holder, so
        // it is called only once the list is filled.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Await.idling(500, done);
    }

    @Test
    public void theTappedStyleConvertsThePhotoWhichIsShownAndSaved() throws Exception {
        AIEffectStyleTransEditActivity page = open(0);
        // One passed style gives two items: the one that the selection returns to at position 0,
        // and the style itself at position 1.
        assertEquals(2, page.binding.rvTypeList.getAdapter().getItemCount());

        listItem(page, 1).performClick();
        // The selection moves only after the asynchronous conversion, so it is awaited.
        waitFor(() -> listItem(page, 1).isSelected());
        assertTrue(listItem(page, 1).isSelected());
        // The loading overlay is hidden again once the conversion has finished.
        assertEquals(View.GONE, page.binding.clLoading.getVisibility());
        // The result live data holds Base64 text that must decode back to the photo bytes.
        assertArrayEquals(PHOTO, Base64.decode(page.viewModel.getResultData().getValue(), Base64.NO_WRAP));

        page.binding.tvSaveBtn.performClick();
        // The save finishes off the main thread, so its toast is awaited before the scanned paths
        // are read.
        waitFor(() -> "保存完成! 请前往相册查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存完成! 请前往相册查看", ShadowToast.getTextOfLatestToast());
        Set<String> scanned = ShadowMediaScannerConnection.getSavedPaths();
        assertEquals(1, scanned.size());
        File saved = new File(scanned.iterator().next());
        // Saved names carry the StyleTrans_ prefix of this effect.
        assertTrue(saved.getName().startsWith("StyleTrans_"));
        assertArrayEquals(PHOTO, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aLockedStyleOpensTheVipDialogStaysUnconvertedWithoutAPurchaseAndConvertsWhenRewarded() throws Exception {
        // Lock type 2 makes the single style locked, and no VIP user is stored here.
        AIEffectStyleTransEditActivity page = open(2);

        listItem(page, 1).performClick();
        // Idling runs the dialog's fragment transaction so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        VipSubscribePlanDialog dialog = (VipSubscribePlanDialog)
                page.getSupportFragmentManager().findFragmentByTag("VipSubscribePlanDialog");
        assertNotNull(dialog);
        // No conversion starts while the dialog is waiting for an answer.
        assertFalse(page.viewModel.isLoading());

        dialog.dismiss();
        // Idling runs the dismissal's callbacks, which move the selection back to position 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listItem(page, 0).isSelected());
        assertFalse(listItem(page, 1).isSelected());
        page.binding.tvSaveBtn.performClick();
        // With the original photo selected there is nothing new to save, so the save button only
        // shows this toast, synchronously.
        assertEquals("已保存过, 不需要重复保存~", ShadowToast.getTextOfLatestToast());

        // A rewarded answer converts it, as a purchase does.
        listItem(page, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // answerRewarded, from the VIP dialog's own test class, answers the newly shown dialog
        // with a reward.
        VipSubscribePlanDialogTest.answerRewarded((VipSubscribePlanDialog)
                page.getSupportFragmentManager().findFragmentByTag("VipSubscribePlanDialog"));
        // The selection moves to the style only after the rewarded answer is handled, so it is
        // awaited.
        waitFor(() -> listItem(page, 1).isSelected());
        assertTrue(listItem(page, 1).isSelected());
        page.binding.tvSaveBtn.performClick();
        // A successful save toast here shows that the reward produced a converted result.
        waitFor(() -> "保存完成! 请前往相册查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存完成! 请前往相册查看", ShadowToast.getTextOfLatestToast());
    }
}
