/*
 * Builds a VIP view model, gathers what its two live data fields post, and asks for reviews and
 * recent buyers. This is done once against the local server and once against a port with nothing
 * listening. Both tests wait until each field has posted at least once, then read its first value.
 */
package com.quaronia.finevideo.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import androidx.lifecycle.LiveData;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.http.RetrofitHelper;
import com.quaronia.finevideo.http.bean.VipSubscribeEvaluationItem;
import com.quaronia.finevideo.mvp.model.bean.RecentVipRecordResponse;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quaronia.finevideo.LocalServer;

/** The VIP page's reviews and recent-buyer ticker come from the server through VipVM; a failure gives an empty list and no ticker. */
@RunWith(RobolectricTestRunner.class)
public class VipVMTest {
    @Rule
    public final LocalServer local = new LocalServer();

    /** Collects what the live data posts, as the page's observer would. */
    private static <T> List<T> observe(LiveData<T> liveData) {
        // observeForever keeps the observer without a lifecycle, so every value posted for the
        // rest of the test is appended in order.
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        return values;
    }

    private static void await(List<?> a, List<?> b) throws InterruptedException {
        // The condition holds only when both lists have at least one value, so neither answer is
        // read before it arrives.
        Await.idling(500, () -> !(a.isEmpty() || b.isEmpty()));
    }

    @Test
    public void reviewsAndRecentBuyersReachThePage() throws InterruptedException {
        VipVM viewModel = new VipVM();
        List<List<VipSubscribeEvaluationItem>> reviews = observe(viewModel.getEvaluationLiveData());
        List<RecentVipRecordResponse> records = observe(viewModel.getRecentRecordLiveData());
        viewModel.fetchEvaluation();
        viewModel.getRecentVipRecord();
        await(reviews, records);

        assertEquals(2, reviews.get(0).size());
        assertEquals("换脸效果自然", reviews.get(0).get(1).getContent());
        assertNotNull(records.get(0));
        assertEquals("年卡", records.get(0).lamps.get(0).vipPackage);
    }

    @Test
    public void aFailedRequestGivesNoReviewsAndNoTicker() throws Exception {
        int closedPort;
        // Port 0 asks the system for a free port; the socket closes at the end of the block, so
        // later connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Set before the view model is built, so the requests it makes go to the closed port.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort);
        VipVM viewModel = new VipVM();
        List<List<VipSubscribeEvaluationItem>> reviews = observe(viewModel.getEvaluationLiveData());
        List<RecentVipRecordResponse> records = observe(viewModel.getRecentRecordLiveData());
        viewModel.fetchEvaluation();
        viewModel.getRecentVipRecord();
        await(reviews, records);

        assertTrue(reviews.get(0).isEmpty());
        // The ticker's first value is null rather than an empty record.
        assertNull(records.get(0));
    }
}
