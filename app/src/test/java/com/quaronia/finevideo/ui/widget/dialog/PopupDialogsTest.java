/*
 * Tests the app's BasePopupWindow subclasses by showing each over a plain activity and advancing
 * the paused main looper's virtual clock. Each popup's views are found through the latest
 * PopupWindow that Robolectric recorded for the application. show calls h0, runs what is due and
 * asserts isShowing before looking up a view. tap clicks and then advances one second, so work the
 * click posts with up to that delay has run. Some tests seed SharedPreferences or UserManager
 * first, and the popup reads that data when it opens.
 */
package com.quaronia.finevideo.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.bean.LoginResponse;
import com.quaronia.finevideo.module.main.main.bean.MaterialCarryDetail;
import com.quaronia.finevideo.module.user.vip.ui.SubscribeRuleDialog;
import com.quaronia.finevideo.mvp.model.bean.CheckVersionResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import razerdp.basepopup.BasePopupWindow;
import unnamed.UserManager;
import unnamed.ExitListener;

/** The popups as their screens use them: what each button reports and when the popup closes. */
@RunWith(RobolectricTestRunner.class)
public class PopupDialogsTest {

    /**
     * A bare activity that setup() created, started and resumed, new for each test; the exit test
     * may finish it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle(long millis) {
        // The paused looper runs posted and delayed tasks only as this moves its clock forward;
        // idle(0) runs just what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A view of the popup shown last. */
    private static <T extends View> T find(int id) {
        // getLatestPopupWindow is the most recent window for the whole application, so look-ups
        // must follow the show of the popup wanted.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    private static <T extends View> T show(BasePopupWindow popup, int id) {
        popup.h0();
        // Lets work queued during h0 run before the popup's state is checked.
        idle(0);
        assertTrue(popup.isShowing());
        return find(id);
    }

    private static void tap(int id) {
        find(id).performClick();
        idle(1000);
    }

    @Test
    public void readAgreementReportsOnlyAnAgreeAndClosesEitherWay() {
        int[] agreed = {0};
        ReadAgreementDialog dialog = new ReadAgreementDialog(activity, () -> agreed[0]++);
        // The id only picks the returned view, so the same dialog can be shown again for the
        // second half.
        show(dialog, R.id.tv_agree);
        tap(R.id.tv_cancel);
        assertEquals(0, agreed[0]);
        assertFalse(dialog.isShowing());

        show(dialog, R.id.tv_agree);
        tap(R.id.tv_agree);
        assertEquals(1, agreed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateHidesCancelAndLocksConfirmUntilShownAgain() {
        CheckVersionResponse.Config config = new CheckVersionResponse.Config();
        // A forced update of size 25, which appears in the file-size text as 25M.
        config.forceUpdate = 1;
        config.size = "25";
        config.versionName = "2.0.0";
        List<String> calls = new ArrayList<>();
        NewVersionDialog dialog = new NewVersionDialog(activity, config, "首页", new NewVersionDialog.NewVersionListener() {
            @Override public void onUpdate() { calls.add("update"); }
            @Override public void onDismissed() { calls.add("dismissed"); }
            @Override public void onCancel(boolean isForce) { calls.add("cancel"); }
        });
        TextView confirm = show(dialog, R.id.tv_confirm);
        // A forced update keeps the cancel view in the layout but invisible.
        assertEquals(View.INVISIBLE, find(R.id.tv_cancel).getVisibility());
        assertEquals("大约消耗：25M", ((TextView) find(R.id.tv_filesize)).getText().toString());

        // Confirm reports onUpdate only, not onDismissed. The popup stays open with confirm
        // disabled.
        confirm.performClick();
        assertEquals(Arrays.asList("update"), calls);
        assertFalse(confirm.isEnabled());
        assertTrue(dialog.isShowing());

        // After QDx, then h0 and an idle, confirm is enabled again with its initial text.
        dialog.QDx();
        dialog.h0();
        idle(0);
        assertTrue(confirm.isEnabled());
        assertEquals("立即更新", confirm.getText().toString());
    }

    @Test
    public void leavingTemplateMakingRunsTheCallbackAndFinishesThePage() {
        int[] exits = {0};
        // Kotlin's function type arrives in Java as a Function0, so the lambda must return
        // Unit.INSTANCE.
        ExitTemplateMakingDialog dialog = new ExitTemplateMakingDialog(activity, false, () -> { exits[0]++; return kotlin.Unit.INSTANCE; });
        TextView content = show(dialog, R.id.tv_content);
        assertEquals("你的换装照即将制作完成", content.getText().toString());
        // Dismissing closes the popup but leaves the host activity running.
        tap(R.id.tv_dismiss);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        show(dialog, R.id.tv_exit);
        // Exit runs the callback once and finishes the host activity, so it must be this test's
        // last use of that activity.
        tap(R.id.tv_exit);
        assertEquals(1, exits[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void materialCarryHandsItsDetailToTheListener() {
        MaterialCarryDetail detail = new MaterialCarryDetail();
        detail.setTitle("新春模板");
        List<MaterialCarryDetail> confirmed = new ArrayList<>();
        MaterialCarryDialog dialog = new MaterialCarryDialog(activity, detail, new MaterialCarryDialog.MaterialCarryListener() {
            @Override public void onConfirm(MaterialCarryDetail d) { confirmed.add(d); }
            @Override public void onClose(MaterialCarryDetail d) { }
        });
        TextView title = show(dialog, R.id.tv_dialog_title);
        assertEquals("新春模板", title.getText().toString());
        // Confirm hands back the same detail instance given to the constructor, checked by
        // identity, and closes the popup.
        tap(R.id.iv_dialog_confirm);
        assertEquals(1, confirmed.size());
        assertSame(detail, confirmed.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void photoGuideShowsTheManPictureAndReportsTheAlbumChoice() {
        int[] album = {0};
        NewUserGuideBPhotoDialog dialog = new NewUserGuideBPhotoDialog(activity, new NewUserGuideBPhotoDialog.PhotoGuideListener() {
            @Override public void onChooseAlbum() { album[0]++; }
            @Override public void onTakePhoto() { }
        }, false);
        ImageView photo = show(dialog, R.id.iv_photo);
        // getCreatedFromResId tells which drawable resource the image came from; with these
        // arguments it is the man photo.
        assertEquals(R.mipmap.ic_new_user_guide_man_photo, shadowOf(photo.getDrawable()).getCreatedFromResId());
        tap(R.id.tv_choose_photo);
        assertEquals(1, album[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoSaveSuccessClosesItselfAfterThreeSeconds() {
        NewUserGuideBVideoSaveSuccessDialog dialog = new NewUserGuideBVideoSaveSuccessDialog(activity, "");
        show(dialog, R.id.iv_preview);
        // Still open at 2500 of virtual time and closed by 3500, which brackets a three-second
        // self-close.
        idle(2500);
        assertTrue(dialog.isShowing());
        idle(1000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void freeVipCountsDownOnlyWithMoreThanTwoSecondsLeftAndClosesAtTheEnd() {
        SharedPreferences prefs = activity.getSharedPreferences("finevideo_preferences", Context.MODE_PRIVATE);
        // The end time is absolute, 1500 ms ahead, and commit writes synchronously, so the popup
        // reads it when shown.
        prefs.edit().putLong("freeVipCountDownEndTime", System.currentTimeMillis() + 1500).commit();
        FreeVipDialog dialog = new FreeVipDialog(activity, "首页", null, true);
        TextView countdown = show(dialog, R.id.tv_countdown);
        // With about 1500 ms left, under the two-second threshold, the countdown stays GONE.
        assertEquals(View.GONE, countdown.getVisibility());
        dialog.QDx();
        idle(1000);

        // Now 10,000 ahead, so on the next show the countdown is visible. After 11,000 of virtual
        // time, past the end, the popup has closed itself.
        prefs.edit().putLong("freeVipCountDownEndTime", System.currentTimeMillis() + 10_000).commit();
        show(dialog, R.id.tv_countdown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(countdown.getText().toString().endsWith("后失效"));
        idle(11_000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void subscribeRuleAsksTwiceAndWaitsForTheCountdownBeforeTheSecondAgree() {
        int[] agreed = {0};
        // Shown through the companion's show rather than a constructor, so the window is fetched
        // from Robolectric's latest popup instead of through a dialog reference.
        SubscribeRuleDialog.Companion.show(activity, () -> { agreed[0]++; return kotlin.Unit.INSTANCE; }, null, null);
        idle(0);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView agree = find(R.id.tv_btn_agree);
        TextView rule = find(R.id.tv_rule);

        // The first agree does not report. It reveals the rule text and leaves agree unclickable
        // while a countdown runs.
        agree.performClick();
        assertEquals(View.VISIBLE, rule.getVisibility());
        assertFalse(agree.isClickable());
        assertEquals(0, agreed[0]);

        // By 3500, agree is clickable again; the second tap reports once and closes the window.
        idle(3500);
        assertTrue(agree.isClickable());
        agree.performClick();
        idle(1000);
        assertEquals(1, agreed[0]);
        assertFalse(window.isShowing());
    }

    @Test
    public void givingUpTheGuideVipTellsTheListenerBeforeItHearsTheClose() {
        List<String> calls = new ArrayList<>();
        ExitNewUserGuideBVipDialog dialog = new ExitNewUserGuideBVipDialog(activity, "", true, new ExitListener() {
            @Override public void onCancel() { calls.add("cancel"); }
            @Override public void onDismiss() { calls.add("dismiss"); }
        }, true);
        show(dialog, R.id.tv_cancel);
        tap(R.id.tv_cancel);
        // onCancel must come before onDismiss, and the list records that order.
        assertEquals(Arrays.asList("cancel", "dismiss"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buyVipSuccessMarksTheSavedUserVipAndConfirmsByItselfAfterThreeSeconds() {
        LoginResponse user = new LoginResponse();
        user.setUserId("u1");
        // A user saved with only an id. Showing the success popup must rewrite the stored user
        // with vip set to 1.
        UserManager.saveUserInfo(user);
        int[] confirms = {0};
        BuyVipSuccessDialog dialog = new BuyVipSuccessDialog(activity, false, () -> confirms[0]++);
        show(dialog, R.id.tv_confirm);
        assertEquals(1, UserManager.getUserInfo().getVip());
        // No confirm at 2000 but one by 3500, so the popup confirms on its own inside that window,
        // reports once and closes.
        idle(2000);
        assertEquals(0, confirms[0]);
        idle(1500);
        assertEquals(1, confirms[0]);
        assertFalse(dialog.isShowing());
    }
}
