/*
 * Shows VipSubscribePlanDialog on a bare FragmentActivity, with the LocalServer rule answering its
 * requests. The test waits for the plan list to fill, then presses subscribe, a third plan with
 * subscribe, the reward button and the close button in turn. After each press it idles the main
 * looper, so the click's posted work and toasts settle before checking. The callback collects
 * every Result reported, and only the close may add one. answerRewarded produces the rewarded
 * outcome by setting the private result field and dismissing.
 */
package com.quaronia.finevideo.module.user.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quaronia.finevideo.LocalServer;

/**
 * The VIP dialog lists the server's plans; an unpaid order shows its answer and leaves it open, a plan
 * without a pay channel orders nothing, the rewarded video (no ad) grants nothing, and closing reports CANCELLED.
 */
@RunWith(RobolectricTestRunner.class)
public class VipSubscribePlanDialogTest {
    @Rule
    public final LocalServer local = new LocalServer();

    /** Closes the dialog as a finished rewarded video would (the ad stand-in itself never rewards). */
    public static void answerRewarded(VipSubscribePlanDialog dialog) throws ReflectiveOperationException {
        // The field is reached by reflection, so renaming it in the dialog breaks this helper at
        // run time, not at compile time. It is set before dismiss so the dismissal sees
        // AD_REWARDED.
        Field result = VipSubscribePlanDialog.class.getDeclaredField("result");
        result.setAccessible(true);
        result.set(dialog, VipSubscribePlanDialog.Result.AD_REWARDED);
        dialog.dismiss();
    }

    @Test
    public void unpaidOrdersAndTheAdlessRewardLeaveTheDialogOpenUntilItIsClosed() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<VipSubscribePlanDialog.Result> results = new ArrayList<>();
        // The callback returns Unit.INSTANCE because, seen from Java, it is a Kotlin function
        // type. The list records each Result in the order reported.
        VipSubscribePlanDialog dialog = VipSubscribePlanDialog.Companion.newInstance(2, null, "测试弹窗", "测试弹窗",
                result -> {
                    results.add(result);
                    return Unit.INSTANCE;
                }, false, false, 8, null, "看视频免费解锁", null);
        dialog.show(host.getSupportFragmentManager(), "VipSubscribePlanDialog");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.requireView();
        LinearLayout plans = view.findViewById(R.id.ll_plans);
        // The plans come from the local server, so the test polls with a limit of 500 until a row
        // appears, then expects three rows.
        Await.idling(500, () -> plans.getChildCount() != 0);
        assertEquals(3, plans.getChildCount());

        view.findViewById(R.id.tv_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下单失败: payment unavailable", ShadowToast.getTextOfLatestToast());
        // An unpaid order must leave the dialog open and report no result.
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(results.isEmpty());

        // Without Alipay installed the third plan offers no channel: no order through WeChat.
        ShadowToast.reset();
        plans.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.tv_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No toast means no order was tried, since a failed order toasts as above.
        assertEquals(0, ShadowToast.shownToastCount());

        view.findViewById(R.id.tv_reward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广告加载失败, 请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(results.isEmpty());

        view.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one CANCELLED also proves that no earlier press reported anything.
        assertEquals(Collections.singletonList(VipSubscribePlanDialog.Result.CANCELLED), results);
    }
}
