/*
 * Exercises the app's Dialog subclasses against a plain Robolectric activity. Each test builds one
 * dialog and shows it, then clicks a view found by id inside it. It then asserts which listener
 * ran, how many times, and whether isShowing became false. The VIP-cancel test also seeds
 * PreferenceStore before each show, because the displayed count is read from and written back to
 * that store.
 */
package com.quaronia.finevideo.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaronia.finevideo.R;
import com.quaronia.finevideo.mvp.model.bean.LocalFile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PreferenceStore;

/** The window dialogs as their screens use them: each button's outcome and when the dialog closes. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A bare Activity that setup() created, started and resumed, new for each test, so every
     * dialog has a live window to attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void draftTipRunsTheTappedSidesListenerThenCloses() {
        List<String> taps = new ArrayList<>();
        // Two texts for the title and then the left and right buttons' texts, followed by the left
        // and right listeners in that order.
        DraftTipDialog dialog = new DraftTipDialog(activity, "保存草稿？", "不保存", "保存",
                v -> taps.add("left"), v -> taps.add("right"));
        dialog.show();
        TextView right = dialog.findViewById(R.id.tv_right);
        assertEquals("保存", right.getText().toString());
        right.performClick();
        // Exactly one tap is recorded, and it is from the right side, so the left listener must
        // not run as well.
        assertEquals(1, taps.size());
        assertEquals("right", taps.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commitRunsItsListenerAndClosesUnlessAutoDismissIsOff() {
        int[] commits = {0};
        BindSuccessDialog dialog = new BindSuccessDialog(activity);
        // withCommitListener returns the dialog, so setAutoDismiss chains onto it; with
        // auto-dismiss off, the dialog stays open after a commit.
        dialog.withCommitListener(v -> commits[0]++).setAutoDismiss(false);
        dialog.showIfAlive();
        dialog.findViewById(R.id.dialog_commit_btn).performClick();
        assertEquals(1, commits[0]);
        assertTrue(dialog.isShowing());

        // Auto-dismiss is read at click time, so switching it on between taps closes the dialog on
        // the second one.
        dialog.setAutoDismiss(true);
        dialog.findViewById(R.id.dialog_commit_btn).performClick();
        assertEquals(2, commits[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buyVipCancelShowsTheShrinkingPlacesDownToNinetyFiveAndReportsTheChoice() {
        List<Boolean> results = new ArrayList<>();
        BuyVipCancelDialog dialog = new BuyVipCancelDialog(activity, results::add, "会员页");
        // The shown count comes from the stored vipLastLeftoverCount, and showing writes back a
        // smaller count for the next show.
        PreferenceStore.putInt("vipLastLeftoverCount", 120);
        dialog.showWithPrice(19.9);
        TextView places = dialog.findViewById(R.id.tv_limit_tips4);
        assertEquals("120", places.getText().toString());
        int saved = PreferenceStore.getInt("vipLastLeftoverCount", 0);
        // From 120, the saved value lands between 105 and 115, so the test only bounds the drop at
        // 5 to 15.
        assertTrue(saved >= 105 && saved <= 115);
        assertEquals("立即特价抢购（￥19.9）", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());

        PreferenceStore.putInt("vipLastLeftoverCount", 90);
        dialog.showWithPrice(0);
        // A stored 90 is both shown and saved as 95, so a count below 95 is raised to that floor.
        assertEquals("95", places.getText().toString());
        assertEquals(95, PreferenceStore.getInt("vipLastLeftoverCount", 0));

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, results.size());
        // The confirm button reports true to the callback, once, and closes the dialog.
        assertTrue(results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void assessmentRunsTheEncourageListenerAndCloses() {
        int[] encouraged = {0};
        AssessmentDialog dialog = new AssessmentDialog(activity);
        dialog.encourageListener(v -> encouraged[0]++);
        dialog.show();
        dialog.findViewById(R.id.tv_mark).performClick();
        assertEquals(1, encouraged[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void togglingThePreviewClosesItAndReportsTheNewState() {
        // The path need not exist; the dialog is only expected to hand the same LocalFile object
        // back.
        LocalFile file = new LocalFile("/none/picked.jpg", 0, 0);
        List<Object> reported = new ArrayList<>();
        TemplatePreviewDialog dialog = new TemplatePreviewDialog(activity);
        dialog.setLocalFile(file);
        dialog.setIndex(3);
        dialog.setChecked(true);
        dialog.setListener((index, isChecked, localFile) -> {
            reported.add(index);
            reported.add(isChecked);
            reported.add(localFile);
        });
        dialog.showPreview();
        // Drains the main looper so anything showPreview posted has run before the checkbox is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox select = dialog.findViewById(R.id.cb_select);
        assertTrue(select.isChecked());
        // Setting the checked state up front reports nothing; only a user toggle does.
        assertTrue(reported.isEmpty());

        select.performClick();
        assertFalse(dialog.isShowing());
        // The click flips the box from true to false. The listener gets index 3, the new false
        // state and the same file instance.
        assertEquals(3, reported.get(0));
        assertEquals(false, reported.get(1));
        assertSame(file, reported.get(2));
    }
}
