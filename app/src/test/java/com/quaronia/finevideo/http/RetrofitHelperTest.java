/*
 * Drives RetrofitHelper against the LocalServer rule, both directly through send and indirectly
 * through the VIP plan view model. send posts a body to a path. The two one-slot arrays record
 * whether the typed success callback or the error lambda fired, and the error lambda also notes
 * whether it ran on the main looper. Each test waits with Await.idling until a result appears,
 * then asserts. The transport test points the base URL system property at a port where nothing
 * listens.
 */
package com.quaronia.finevideo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.http.bean.VideoListResponse;
import com.quaronia.finevideo.module.user.vip.vm.VipSubscribePlanViewModel;
import com.quaronia.finevideo.mvp.model.bean.HttpResult;
import com.quaronia.finevideo.mvp.model.bean.VIPSubscribePlanResponse;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quaronia.finevideo.LocalServer;
import unnamed.ApiException;
import unnamed.TypeToken2;

/** Requests go through RetrofitHelper to the local server stand-in; answers reach the caller or its error path on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitHelperTest {
    /**
     * Each test gets its own local server through this rule.
     */
    @Rule
    public final LocalServer local = new LocalServer();
    /**
     * One-element arrays let the anonymous callback and the lambda store results that the test
     * reads afterwards; a test expects at most one of data and error to be set.
     */
    private final Object[] data = new Object[1];
    private final Throwable[] error = new Throwable[1];
    /**
     * Only the error callback sets this, so it stays false after a success.
     */
    private boolean onMainThread;

    /**
     * Requests the path with the body, typed as a video list result, and returns once either
     * callback has filled its slot or the wait gives up.
     */
    private void send(String path, Object body) throws InterruptedException {
        RetrofitHelper.INSTANCE.request(path, body, new TypeToken2<HttpResult<VideoListResponse>>() {
            @Override
            public void onData(HttpResult<VideoListResponse> result) {
                data[0] = result;
            }
        }, e -> {
            // Recorded inside the callback, because the thread the callback runs on is what the
            // error test checks.
            onMainThread = Looper.getMainLooper().isCurrentThread();
            error[0] = e;
            return Unit.INSTANCE;
        });
        // Polls with Await.idling, up to the limit of 500 passed to it, until either the success
        // slot or the error slot is filled.
        Await.idling(500, () -> data[0] != null || error[0] != null);
    }

    @Test
    public void thePayPlansComeBackToTheVipViewModel() throws InterruptedException {
        VipSubscribePlanViewModel viewModel = new VipSubscribePlanViewModel();
        viewModel.launchFetchPlanList();
        // The plans reach the live data asynchronously, so the test polls until a value is set.
        Await.idling(500, () -> viewModel.peekPlanResponseLiveData().getValue() != null);

        VIPSubscribePlanResponse plans = viewModel.peekPlanResponseLiveData().getValue();
        assertEquals(3, plans.size());
        assertEquals("2001", plans.get(0).commodityId);
        assertEquals(18.0, plans.get(0).unitPrice, 0);
        // Alipay is not installed here, so the server leaves out its channel (code 2).
        assertEquals(1, plans.get(0).payChannel.size());
        assertEquals(1, plans.get(0).payChannel.get(0).getChannelCode());
        assertTrue(plans.get(2).payChannel.isEmpty());
    }

    @Test
    public void aNonZeroCodeReachesTheErrorPath() throws InterruptedException {
        Map<String, Object> body = new HashMap<>();
        body.put("phone", "13800000000");
        body.put("code", "000000");
        send("nice-finevideo-service/api/login/", body);

        assertNull(data[0]);
        assertTrue(onMainThread);
        // A nonzero code from the server reaches the caller as an ApiException that carries the
        // server's code (-1) and its message.
        assertEquals(-1, ((ApiException) error[0]).getCode());
        assertEquals("验证码错误", error[0].getMessage());
    }

    @Test
    public void aTransportFailureReachesTheErrorPath() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket at once leaves a port with no
        // listener, so the request fails when it tries to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Redirects RetrofitHelper's base URL to the closed port before the request is made.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort);
        send("nice-finevideo-service/api/video/list", new HashMap<>());

        assertNull(data[0]);
        // A transport failure arrives as an IOException rather than as an ApiException with a
        // server code.
        assertTrue(error[0] instanceof IOException);
    }
}
