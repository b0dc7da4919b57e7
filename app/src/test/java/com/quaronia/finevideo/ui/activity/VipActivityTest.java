/*
 * Opens the VIP page against the local test server and waits for the plan list to fill. It then
 * checks the selected plan and the visible WeChat payment row, and taps buy to get the dialog.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.widget.dialog.BuyVipCancelDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.quaronia.finevideo.LocalServer;

/** The VIP page lists the server's plans with the first one chosen; an order the billing service leaves unpaid brings up the retention offer. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void anUnpaidOrderBringsUpTheRetentionOffer() throws Exception {
        // The page's pulsing button animates for ever: frames advance only when the test lets time pass.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipActivity.class);
        VipActivity page = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        RecyclerView plans = page.findViewById(R.id.rv_subscribe_plan);
        // Plans arrive asynchronously. Each pass sleeps 10 ms, drains the main looper and forces a
        // measure and layout, because with the choreographer paused the list is not laid out by
        // itself and would keep zero children. After 500 passes, about five seconds, the loop
        // stops and the check below fails on a missing child.
        for (int i = 0; i < 500 && plans.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            plans.measure(0, 0);
            plans.layout(0, 0, 1080, 400);
        }
        assertTrue(plans.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_payment_wechat).getVisibility());

        page.findViewById(R.id.cl_buy_vip).performClick();
        // Idling runs the work the click posted to the main looper, so the dialog is showing
        // before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof BuyVipCancelDialog);
        assertTrue(offer.isShowing());
    }
}
