package com.quaronia.finevideo.module.user.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.quaronia.finevideo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quaronia.finevideo.LocalServer;

/** The VIP dialog lists the server's plans; an order that is not paid leaves it open, and closing it reports CANCELLED. */
@RunWith(RobolectricTestRunner.class)
public class VipSubscribePlanDialogTest {
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void anUnpaidOrderLeavesTheDialogOpenUntilItIsClosed() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<VipSubscribePlanDialog.Result> results = new ArrayList<>();
        VipSubscribePlanDialog dialog = VipSubscribePlanDialog.Companion.newInstance(2, null, "测试弹窗", "测试弹窗",
                result -> {
                    results.add(result);
                    return Unit.INSTANCE;
                }, false, false, 8);
        dialog.show(host.getSupportFragmentManager(), "VipSubscribePlanDialog");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.requireView();
        LinearLayout plans = view.findViewById(R.id.ll_plans);
        for (int i = 0; i < 500 && plans.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, plans.getChildCount());

        view.findViewById(R.id.tv_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(results.isEmpty());

        view.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(VipSubscribePlanDialog.Result.CANCELLED), results);
    }
}
