/*
 * Checks the history grid against works created on the server. Each test first signs a user in
 * through the app's own RetrofitHelper, stores the user id and token under the app's keys, and
 * posts two finish notices. It then opens the page and waits until both works are laid out. From
 * there, one test deletes a work and checks both the grid and the server's own count. Another
 * triggers a load-more that brings nothing. The third downloads a work and checks the file and its
 * LitePal row. Sign-in has to come before showHistory, because showHistory waits for exactly two
 * works.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.RetrofitHelper;
import com.quaronia.finevideo.http.bean.VideosByDataResponse;
import com.quaronia.finevideo.mvp.model.bean.HttpResult;
import com.quaronia.finevideo.mvp.model.db.UploadVideo;
import com.quaronia.finevideo.ui.adapter.HistoryVideoAdapter;
import com.quaronia.finevideo.utils.FileUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quaronia.finevideo.LocalServer;
import unnamed.AppConstants2;
import unnamed.PreferenceStore;
import unnamed.TypeToken2;

/** The history page lists the signed-in user's works on the server; a confirmed delete removes one there and from the grid, a download keeps the video on this device. */
@RunWith(RobolectricTestRunner.class)
public class HistoryCreationActivityTest {
    @Rule
    public final LocalServer local = new LocalServer();

    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.idling(500, done);
    }

    /**
     * Sends one request through the app's RetrofitHelper and waits until the data callback fires.
     * The one-slot array lets the anonymous callback hand its result out. The error callback
     * ignores failures, so a failed request never fills the slot. The cast to T is unchecked, and
     * callers here read the data as a Map.
     */
    private static <T> T post(String path, Object body) throws InterruptedException {
        Object[] answer = new Object[1];
        RetrofitHelper.INSTANCE.request(path, body, new TypeToken2<HttpResult<T>>() {
            @Override
            public void onData(HttpResult<T> result) {
                answer[0] = result;
            }
        }, e -> Unit.INSTANCE);
        await(() -> answer[0] != null);
        @SuppressWarnings("unchecked") HttpResult<T> result = (HttpResult<T>) answer[0];
        return result.getData();
    }

    /** Signs a user in on the server, keeps the login as the app does, and gives the user two works there. */
    private void signInWithTwoWorks() throws InterruptedException {
        Map<String, Object> body = new HashMap<>();
        body.put("phone", "13800003333");
        // The auth-code request makes the server hold a code for this phone, and smsCode reads
        // that code back for the login.
        post("nice-finevideo-service/api/authcode", body);
        // body still holds the phone, so the login request carries both the phone and the code.
        body.put("code", local.server().smsCode("13800003333"));
        Map<?, ?> user = post("nice-finevideo-service/api/login/", body);
        // The id and token are stored under the app's own keys, so the page's later requests go
        // out as this user.
        PreferenceStore.putString(AppConstants2.INSTANCE.getCurrentUserIdKey(), (String) user.get("userId"));
        PreferenceStore.putString(AppConstants2.INSTANCE.getUserTokenKey(), (String) user.get("accessToken"));
        Map<String, Object> work = new HashMap<>();
        work.put("templateId", "1001");
        // Each finish notice creates one work for the signed-in user. Template 1002 is posted last
        // and is listed first, as the download test shows.
        post("nice-finevideo-service/api/user_work/finish_notify", work);
        work.put("templateId", "1002");
        post("nice-finevideo-service/api/user_work/finish_notify", work);
    }

    private static HistoryCreationActivity showHistory() throws InterruptedException {
        HistoryCreationActivity page = Robolectric.buildActivity(HistoryCreationActivity.class).setup().get();
        RecyclerView grid = page.findViewById(R.id.rv_my_creation);
        // Two data items give three child rows because the grid's first row is a header. Both
        // works are laid out only when the child count reaches 3.
        await(() -> ((HistoryVideoAdapter) grid.getAdapter()).getData().size() == 2 && grid.getChildCount() == 3);
        return page;
    }

    @Test
    public void theUserWorksAreListedAndADeleteRemovesOne() throws InterruptedException {
        signInWithTwoWorks();
        HistoryCreationActivity page = showHistory();
        RecyclerView grid = page.findViewById(R.id.rv_my_creation);
        HistoryVideoAdapter adapter = (HistoryVideoAdapter) grid.getAdapter();
        List<VideosByDataResponse.VideoListBean.VideosBean> works = adapter.getData();
        assertEquals(2, works.size());
        // Index 1 is the older work. It is the one that must remain after row 1, the newest, is
        // deleted.
        String kept = works.get(1).getId();

        // ClickThrottle drops a click less than 500 ms after any earlier one, an earlier test's too.
        Thread.sleep(500);
        // Row 0 of the grid is the header; row 1 is the newest work.
        grid.getChildAt(1).findViewById(R.id.tv_mine_delete).performClick();
        // The delete button only opens a confirm dialog. Its positive button is what sends the
        // delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The adapter drops the item only after the server call returns, so the test waits for the
        // size to change.
        await(() -> adapter.getData().size() == 1);

        assertEquals(1, adapter.getData().size());
        assertEquals(kept, adapter.getData().get(0).getId());
        Map<String, Object> list = new HashMap<>();
        list.put("pageNum", 1);
        list.put("pageSize", 30);
        // Queries the server's list to prove the delete reached the server and not just the grid.
        // A page size of 30 covers both works.
        Map<?, ?> page1 = post("nice-finevideo-service/api/video/user/list", list);
        // The count is compared as a Double, the type the response map holds for this number.
        assertEquals(1.0, page1.get("videoCount"));
    }

    /** A load-more that brings no further works leaves the listed ones in place. */
    @Test
    public void anEmptyNextPageKeepsTheListedWorks() throws InterruptedException {
        signInWithTwoWorks();
        HistoryCreationActivity page = showHistory();
        HistoryVideoAdapter adapter = (HistoryVideoAdapter) ((RecyclerView) page.findViewById(R.id.rv_my_creation)).getAdapter();
        // Builds the key the server counts this user's list requests under, using the user id that
        // the sign-in stored.
        String visits = "visit:" + PreferenceStore.getString(AppConstants2.INSTANCE.getCurrentUserIdKey());
        page.onLoadMore((SmartRefreshLayout) page.findViewById(R.id.refresh_layout));
        // Two visits are the initial load plus this load-more, which means the empty next page has
        // been answered.
        await(() -> local.server().count(visits) == 2);
        // A condition that never holds keeps idling for the full bound of 50, giving the adapter
        // time to apply the empty page before the size check.
        Await.idling(50, () -> false);

        assertEquals(2, adapter.getData().size());
    }

    /** A download fetches the work's video to <download dir>/<id>.mp4 and records it among the works on this device. */
    @Test
    public void aDownloadSavesTheVideoAndRecordsIt() throws InterruptedException {
        signInWithTwoWorks();
        HistoryCreationActivity page = showHistory();
        RecyclerView grid = page.findViewById(R.id.rv_my_creation);
        // Data index 0 is the work shown in grid row 1 under the header, the one from template
        // 1002.
        String id = ((HistoryVideoAdapter) grid.getAdapter()).getData().get(0).getId();
        grid.getChildAt(1).findViewById(R.id.tv_mine_download).performClick();
        // The path is computed up front so it can be compared with the path LitePal stores.
        File video = new File(FileUtils.getDownloadDir(), id + ".mp4");
        // The row is saved once the download ends, so one UploadVideo row signals that the file is
        // complete.
        await(() -> LitePal.count(UploadVideo.class) == 1);

        assertTrue(video.length() > 0);
        UploadVideo saved = LitePal.where().find(UploadVideo.class).get(0);
        assertEquals(video.getAbsolutePath(), saved.filePath);
        assertEquals("1002", saved.templateId);
    }
}
