package com.quaronia.finevideo.module.user.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.RetrofitHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

/** The VIP dialog lists the server's plans; an order that is not paid leaves it open, and closing it reports CANCELLED. */
@RunWith(RobolectricTestRunner.class)
public class VipSubscribePlanDialogTest {
    private AppServer server;

    @Before
    public void startServer() throws IOException {
        server = new AppServer(0);
        server.start();
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY);
    }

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
