/*
 * Drives CompletedActivity and the pages that lead to it, starting each next page from the intent
 * its predecessor recorded in Robolectric's shadow. A whole chain from the main page through
 * detail, making and preview to completion therefore runs on real intents. next polls the shadow
 * until a start appears. open checks that the intent targets the expected class before building
 * the activity. VIP state lives in UserManager, and signInVip switches it mid-test, which changes
 * what an already open page does. Outcomes are checked through the local server's counters,
 * LitePal's database and the event bus.
 */
package com.quaronia.finevideo.module.completed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.bean.LoginResponse;
import com.quaronia.finevideo.module.completed.vm.CompletedVM;
import com.quaronia.finevideo.module.detail.face.bean.FaceMakingExportType;
import com.quaronia.finevideo.module.detail.face.FaceDetailActivity;
import com.quaronia.finevideo.module.detail.video.VideoDetailActivity;
import com.quaronia.finevideo.module.making.TemplateMakingActivity;
import com.quaronia.finevideo.module.preview.TemplatePreviewActivity;
import com.quaronia.finevideo.mvp.model.db.UploadVideo;
import com.quaronia.finevideo.ui.activity.MainActivity;
import com.quaronia.finevideo.ui.activity.VipActivity;
import com.quaronia.finevideo.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.litepal.LitePal;

import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.PendingMakeInfo;
import unnamed.UserManager;

/**
 * The completed page offers the free export of a made work to a VIP user only. Opened after a
 * share, it records the work, lists the server's recommendations (a tap opens the template's
 * detail) and sends the watermark removal through the making page. After a face video made from
 * the photo show, the server counts the make under the made work's id, and 去水印 leads a user
 * without VIP to the VIP page, a VIP user through the free export to the page of the new file.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletedActivityTest {
    /**
     * Each test gets a fresh local server whose counters start at zero.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * A limit of 3000 passed to Await.idling, against 500 in the other tests, leaves room for the
     * chain of pages.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.idling(3000, done);
    }

    /** The next page that the given page starts, once it has started one. */
    private static Intent next(Activity page) throws InterruptedException {
        // The assignment inside the condition keeps each polled value, so the intent that ended
        // the wait is the one returned. getNextStartedActivity removes each intent it returns.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null);
        return started[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early, naming both classes, when a page started something other than the page the
        // test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aMadeFaceVideoIsCountedUnderItsWorkAndItsWatermarkRemovedFreeForVipOnly() throws Exception {
        Files.write(new File(FileUtils.getLocalFaceDir(), "1.jpg").toPath(), new byte[]{1, 2, 3});
        // Other steps read the face photo written into the local face directory just before.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The photo show list lives on the effect tab, so that tab is selected before waiting for
        // the list.
        main.switchTab(MainActivity.TAB_EFFECT);
        // The photo show's first category (AI写真): its second template is the face video 换脸短片.
        await(() -> main.findViewById(R.id.rv_photo_studio_list) != null
                && ((RecyclerView) main.findViewById(R.id.rv_photo_studio_list)).getChildCount() == 2);
        ((RecyclerView) main.findViewById(R.id.rv_photo_studio_list)).getChildAt(1).performClick();

        // The tap on the template starts the face detail page, whose intent is taken from the main
        // page's shadow.
        FaceDetailActivity detail = open(FaceDetailActivity.class, next(main));
        // A nickname filling in shows that the detail has loaded from the server.
        await(() -> ((android.widget.TextView) detail.findViewById(R.id.tv_nickname)).length() > 0);
        Thread.sleep(600); // clicks within 500 ms of the last one (any test's) are ignored
        // The make button's id comes from another module's R class.
        detail.findViewById(com.flash.show.R.id.btn_make).performClick();
        TemplateMakingActivity making = open(TemplateMakingActivity.class, next(detail));
        // The making page starts the preview by itself once the work is made; next waits for that
        // start.
        TemplatePreviewActivity preview = open(TemplatePreviewActivity.class, next(making));
        // Saving from the preview starts the completed page, whose intent carries the pending make
        // info as JSON.
        preview.findViewById(R.id.btn_preview_save).performClick();
        Intent completed = next(preview);
        CompletedActivity page = open(CompletedActivity.class, completed);
        // The work id is read back from that JSON to form the key of the server's make counter.
        PendingMakeInfo made = new Gson().fromJson(
                completed.getStringExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON), PendingMakeInfo.class);
        // The make is reported to the server asynchronously, so the counter is awaited and then
        // required to be exactly one.
        await(() -> local.server().count("make:" + made.getWorkId()) == 1);
        assertEquals(1, local.server().count("make:" + made.getWorkId()));

        page.findViewById(R.id.btn_completed_remove_watermark).performClick();
        // Without VIP, the button leads to the VIP page instead of an export.
        assertEquals(VipActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Signing in changes what the same open page does on the next tap.
        signInVip();
        page.findViewById(R.id.btn_completed_remove_watermark).performClick();
        Intent freeExport = shadowOf(page).getNextStartedActivity();
        // The free export goes through the making page, flagged for watermark removal.
        assertTrue(freeExport.getBooleanExtra(TemplateMakingActivity.KEY_WATERMARK_REMOVE, false));
        // The making page, opened from that intent, starts the completed page for the new file.
        Intent newFile = next(open(TemplateMakingActivity.class, freeExport));
        assertEquals(CompletedActivity.class.getName(), newFile.getComponent().getClassName());
        String exported = newFile.getStringExtra(TemplatePreviewActivity.KEY_FILE_PATH);
        // The new export must be a non-empty .mp4 at a path other than the made work's file.
        assertTrue(exported.endsWith(".mp4") && new File(exported).length() > 0 && !exported.equals(made.getFilePath()));
    }

    @Test
    public void freeExportIsRefusedWithoutVip() {
        PendingMakeInfo info = new PendingMakeInfo();
        info.setVideoPath("/made/work.mp4");
        // Free export is enabled on the work, so only the VIP check is left to refuse it.
        info.setFreeExportEnabled(true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompletedActivity.class)
                .putExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON, new Gson().toJson(info));
        // The page is opened directly from an intent, without the chain of earlier pages.
        CompletedActivity page = Robolectric.buildActivity(CompletedActivity.class, start).setup().get();
        CompletedVM viewModel = new ViewModelProvider(page).get(CompletedVM.class);

        // Refused without VIP, even though the work allows free export.
        assertFalse(viewModel.canExportFreeVersion());

        signInVip();
        // The same view model answers differently once a VIP user is stored, so the check reads
        // the user at call time.
        assertTrue(viewModel.canExportFreeVersion());
    }

    @Test
    public void showsTheRecommendationsRecordsTheWorkAndRemovesTheWatermark() throws Exception {
        // The made work is a small file in the app's video directory, and its path serves as both
        // the file path and the video path.
        File made = new File(FileUtils.getVideoDir(), "made.mp4");
        Files.write(made.toPath(), new byte[]{1, 2, 3});
        PendingMakeInfo info = new PendingMakeInfo();
        info.setFilePath(made.getPath());
        info.setVideoPath(made.getPath());
        // The work id is set, but this test checks the database and the event rather than the
        // server counter.
        info.setWorkId("1005");
        info.setFreeExportEnabled(true);
        // The SHARE export type is what the title check and the SHARE_AFTER_REMOVE_WATERMARK check
        // below rely on.
        info.setExportType(FaceMakingExportType.SHARE);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompletedActivity.class)
                .putExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON, new Gson().toJson(info));
        // The works list reloads when told that the works changed; by then the work is recorded.
        AtomicInteger recordedWhenTold = new AtomicInteger(-1);
        // Subscribed before the page opens, so the first event with code 10010 is caught; the
        // number of recorded rows for the file is taken at that moment.
        EventBus.getDefault().toObservable(EventMessage.class).filter(m -> m.getCode() == 10010).take(1)
                .subscribe(m -> recordedWhenTold.set(LitePal.where("filePath=?", made.getPath()).find(UploadVideo.class).size()));
        CompletedActivity page = Robolectric.buildActivity(CompletedActivity.class, start).setup().get();
        assertEquals("分享成功最终页", page.getTitle().toString());
        RecyclerView recommend = page.findViewById(R.id.rv_completed_recommend);
        // Waits until the recommendations are visible with a bound first item and the work has a
        // database row.
        await(() -> recommend.getVisibility() == View.VISIBLE && recommend.findViewHolderForAdapterPosition(0) != null
                && !LitePal.where("filePath=?", made.getPath()).find(UploadVideo.class).isEmpty());
        assertTrue(recommend.getAdapter().getItemCount() > 0);
        // Exactly one row: opening the page records the work once.
        assertEquals(1, LitePal.where("filePath=?", made.getPath()).find(UploadVideo.class).size());
        await(() -> recordedWhenTold.get() != -1);
        // The work was already in the database when the event was posted.
        assertEquals(1, recordedWhenTold.get());

        // A tap on a recommendation opens the video detail page.
        recommend.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        signInVip();
        page.findViewById(R.id.btn_completed_remove_watermark).performClick();
        // With VIP, the button sends the work to the making page instead of the VIP page.
        Intent making = shadowOf(page).getNextStartedActivity();
        assertEquals(TemplateMakingActivity.class.getName(), making.getComponent().getClassName());
        assertTrue(making.getBooleanExtra(TemplateMakingActivity.KEY_WATERMARK_REMOVE, false));
        // The pending make info passed on carries the export type SHARE_AFTER_REMOVE_WATERMARK.
        assertTrue(making.getStringExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON).contains("SHARE_AFTER_REMOVE_WATERMARK"));
    }

    /** A signed-in VIP user, as the server's sign-in answer stores one (test code alone sets it). */
    private static void signInVip() {
        // Only the user id and the VIP flag are set. saveUserInfo stores this as the user that
        // later VIP checks read.
        LoginResponse vip = new LoginResponse();
        vip.setUserId("u1");
        vip.setVip(1);
        UserManager.INSTANCE.saveUserInfo(vip);
    }
}
