/*
 * Drives MainActivity's Mine tab and the pages it opens against a local test server. post sends a
 * request through RetrofitHelper and waits until its callback fills a one-slot array. signIn
 * chains the auth-code and login calls and stores the returned id and token, so later requests and
 * pages act as that user. texts flattens a view tree into its strings, and awaitText polls it,
 * because most content arrives asynchronously. Each test seeds LitePal works, server collections
 * or saved VIP state, opens the tab, and follows taps to the intents they start.
 */
package com.quaronia.finevideo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaronia.finevideo.AppContext;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.RetrofitHelper;
import com.quaronia.finevideo.http.bean.LoginResponse;
import com.quaronia.finevideo.module.detail.face.FaceDetailActivity;
import com.quaronia.finevideo.module.detail.video.VideoDetailActivity;
import com.quaronia.finevideo.module.vip.vipcenter.VipCenterActivity;
import com.quaronia.finevideo.mvp.model.VideoTemplateItem;
import com.quaronia.finevideo.mvp.model.bean.HttpResult;
import com.quaronia.finevideo.mvp.model.db.LocalCreation;
import com.quaronia.finevideo.mvp.model.db.UploadVideo;
import com.quaronia.finevideo.ui.activity.MainActivity;
import com.quaronia.finevideo.ui.activity.PersonalEdActivity;
import com.quaronia.finevideo.ui.activity.VideoMakeCompletedActivity;
import com.quaronia.finevideo.ui.activity.VipActivity;
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.quaronia.finevideo.LocalServer;
import unnamed.AppConstants2;
import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.PreferenceStore;
import unnamed.TypeToken2;
import unnamed.UserManager;

/** The Mine tab shows the signed-in user from the server, the works on this device and the collections on the server, each opening the page of its kind; its profile page renames the user. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Returns the data of the server's answer, typed as the caller expects through the unchecked
     * cast. The callback stores the whole HttpResult in a one-element array so the anonymous class
     * can write to it. The error lambda stores nothing, so if the slot is still empty after the
     * 500 ms wait, result is null and getData() throws.
     */
    private static <T> T post(String path, Object body) throws InterruptedException {
        Object[] answer = new Object[1];
        RetrofitHelper.INSTANCE.request(path, body, new TypeToken2<HttpResult<T>>() {
            @Override
            public void onData(HttpResult<T> result) {
                answer[0] = result;
            }
        }, e -> Unit.INSTANCE);
        Await.idling(500, () -> answer[0] != null);
        @SuppressWarnings("unchecked") HttpResult<T> result = (HttpResult<T>) answer[0];
        return result.getData();
    }

    /** Signs in on the server by SMS code and keeps the user as the app's login does. */
    private void signIn(String phone) throws InterruptedException {
        Map<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        post("nice-finevideo-service/api/authcode", body);
        // The code asked for by the first request is read back from the local server and added to
        // the same map, so the login body carries both phone and code.
        body.put("code", local.server().smsCode(phone));
        Map<?, ?> user = post("nice-finevideo-service/api/login/", body);
        LoginResponse login = new LoginResponse();
        // Only the user id is copied into the LoginResponse. The id and the access token are
        // written to PreferenceStore under the keys from AppConstants2, and then the user is saved
        // through UserManager.
        login.setUserId((String) user.get("userId"));
        PreferenceStore.putString(AppConstants2.INSTANCE.getCurrentUserIdKey(), login.getUserId());
        PreferenceStore.putString(AppConstants2.INSTANCE.getUserTokenKey(), (String) user.get("accessToken"));
        UserManager.INSTANCE.saveUserInfo(login);
    }

    /**
     * Collects the text of every TextView in the subtree, depth first in child order. Subclasses
     * such as buttons and edit fields count too, and other views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void awaitText(View view, String text) throws InterruptedException {
        // Polls for up to 3000 ms until some TextView under view shows exactly this text; a
        // partial match does not count.
        Await.idling(3000, () -> texts(view).contains(text));
    }

    @Test
    public void theMineTabShowsTheUserWorksAndCollections() throws InterruptedException {
        signIn("13800001234");
        Map<String, Object> collect = new HashMap<>();
        collect.put("templateId", "1002");
        post("nice-finevideo-service/api/app/collect/add_or_cancel", collect);
        // Two uploaded works and one local creation are saved locally; the tab is expected to add
        // them into a work count of 3, while drafts stay at 0.
        new UploadVideo().save();
        new UploadVideo().save();
        new LocalCreation().save();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up under the tag "tab" plus the tab constant. If nothing was
        // added under that tag, the lookup gives null and the instanceof check fails.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_MINE);
        assertTrue(page instanceof MineFragment);

        View view = page.requireView();
        // The phone and the collection count depend on server calls, so both are awaited before
        // the one snapshot of texts is taken.
        awaitText(view, "13800001234");
        awaitText(view, "收藏 1");
        List<String> texts = texts(view);
        assertTrue(texts.toString(), texts.contains("13800001234"));
        assertTrue(texts.toString(), texts.contains("作品 3"));
        assertTrue(texts.toString(), texts.contains("草稿 0"));
        assertTrue(texts.toString(), texts.contains("收藏 1"));

        // A user who is not VIP is offered the subscribe page from the VIP card.
        view.findViewById(R.id.cl_upgrade_vip).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each check sees the
        // activity started by the tap just before it.
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh MainActivity each call, so the tab reads whatever user state was saved just
     * before. switchTab followed by idle lets the fragment be added before the tag lookup.
     */
    private static MineFragment showMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_MINE);
        shadowOf(Looper.getMainLooper()).idle();
        return (MineFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_MINE);
    }

    /** The first row of a list in the Mine tab's works, drafts and collections pager. */
    private static View firstRow(ViewPager lists, int page) {
        // The tests use page 0 for works, 1 for drafts and 2 for collections.
        // findViewHolderForAdapterPosition gives null until the row is laid out, so callers wait
        // for a row's text first.
        RecyclerView rows = ((FragmentPagerAdapter) lists.getAdapter()).getItem(page).requireView().findViewById(R.id.rv_list);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    /** A tapped work reopens its result page as a stored work; a tapped collection opens its template's detail. */
    @Test
    public void aWorkReopensItsResultPageAndACollectionItsDetail() throws InterruptedException {
        // Every media source is reported as 1000 ms long with no preparation delay, so the result
        // page can play a path that is not a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        signIn("13800001357");
        Map<String, Object> collect = new HashMap<>();
        collect.put("templateId", "1002");
        post("nice-finevideo-service/api/app/collect/add_or_cancel", collect);
        UploadVideo work = new UploadVideo();
        work.title = "我的视频";
        work.filePath = "/sdcard/made.mp4";
        work.creationType = 2000;
        work.save();
        MineFragment mine = showMine();
        ViewPager lists = mine.requireView().findViewById(R.id.vp_creation);
        // The title is awaited inside the pager so its lists have rows laid out before firstRow
        // looks them up.
        awaitText(lists, "城市夜景");

        firstRow(lists, 0).performClick();
        Intent reopened = shadowOf(mine.requireActivity()).getNextStartedActivity();
        // The reopened intent marks its origin with actionType11. The result page built from it is
        // expected to show the export button for a stored work.
        assertEquals(AppConstants2.actionType11, reopened.getIntExtra("videoCompletedFrom", 0));
        VideoMakeCompletedActivity result = Robolectric.buildActivity(VideoMakeCompletedActivity.class, reopened).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_export).getVisibility());

        firstRow(lists, 2).performClick();
        Intent detail = shadowOf(mine.requireActivity()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page gets a list of templates, and its first entry is expected to be the
        // tapped collection.
        assertEquals("1002", ((VideoTemplateItem) ((List<?>) detail.getSerializableExtra("videoList")).get(0)).getTemplateId());
    }

    /** A collected face template opens the face-swap detail pager over the collected face templates, showing that template. */
    @Test
    public void aCollectedFaceTemplateOpensTheFaceSwapDetail() throws InterruptedException {
        signIn("13800001468");
        // Two templates are collected. The row at position 1 is tapped, and the intent is expected
        // to carry only "1007" as face template ids.
        for (String id : new String[] {"1002", "1007"}) {
            Map<String, Object> collect = new HashMap<>();
            collect.put("templateId", id);
            post("nice-finevideo-service/api/app/collect/add_or_cancel", collect);
        }
        MineFragment mine = showMine();
        ViewPager lists = mine.requireView().findViewById(R.id.vp_creation);
        awaitText(lists, "古风写真");
        RecyclerView rows = ((FragmentPagerAdapter) lists.getAdapter()).getItem(2).requireView().findViewById(R.id.rv_list);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent detail = shadowOf(mine.requireActivity()).getNextStartedActivity();
        assertEquals(FaceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Collections.singletonList("1007"), detail.getStringArrayListExtra("templateIds"));
        FaceDetailActivity face = Robolectric.buildActivity(FaceDetailActivity.class, detail).setup().get();
        // Waiting for this text lets the detail page finish loading before its collect button is
        // tapped.
        awaitText(face.getWindow().getDecorView(), "官方");
        // The page shows that template: its collect button takes it out of the collections.
        Thread.sleep(600); // clicks within 500 ms of the last one (any test's) are ignored
        face.findViewById(R.id.iv_collect).performClick();
        // The Mine tab from showMine is still attached, so un-collecting on the detail page is
        // expected to update its collections list. The test waits there for the old title to
        // vanish.
        Await.idling(3000, () -> !texts(lists).contains("古风写真"));
        List<String> texts = texts(lists);
        assertTrue(texts.toString(), texts.contains("城市夜景") && !texts.contains("古风写真"));
    }

    /** A VIP in the last month of the term is told the days left and offered renewal unless it renews by itself; later the expiry date shows. The VIP card leads a VIP to the VIP centre. */
    @Test
    public void theVipCardCountsDownOnlyInTheLastMonth() {
        // An expiry of 5 days lies inside the last month, so the card shows the countdown and the
        // renewal offer. The second pass uses 40 days, which lies beyond it, so the expiry text
        // and the details label show instead.
        LoginResponse vip = new LoginResponse();
        vip.setUserId("77");
        vip.setPhone("13800005678");
        vip.setVip(1);
        vip.setVipExpireDay(5);
        vip.setVipExpireTimeStr("2099-01-01到期");
        UserManager.INSTANCE.saveUserInfo(vip);
        MineFragment mine = showMine();
        List<String> texts = texts(mine.requireView());
        assertTrue(texts.toString(), texts.contains("会员还有5天到期"));
        assertTrue(texts.toString(), texts.contains("立即续费"));
        mine.requireView().findViewById(R.id.cl_upgrade_vip).performClick();
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(mine.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        vip.setVipExpireDay(40);
        UserManager.INSTANCE.saveUserInfo(vip);
        // A new tab is built so the card is drawn again from the updated saved user.
        texts = texts(showMine().requireView());
        assertTrue(texts.toString(), texts.contains("2099-01-01到期"));
        assertTrue(texts.toString(), texts.contains("会员详情"));
    }

    /** A VIP who signs out sees the Mine tab of a signed-out user: the upgrade button is back. */
    @Test
    public void signingOutTakesTheVipLookAway() {
        LoginResponse vip = new LoginResponse();
        vip.setUserId("77");
        vip.setVip(1);
        vip.setVipExpireDay(40);
        UserManager.INSTANCE.saveUserInfo(vip);
        // The view is kept so the same instance can be checked after sign-out without rebuilding
        // the tab.
        View upgrade = showMine().requireView().findViewById(R.id.tv_upgrade_vip);
        assertEquals(View.GONE, upgrade.getVisibility());

        // The tab is not rebuilt. After the login info is cleared, event 10004 is posted and the
        // looper idled, and the same upgrade view must become visible.
        AppContext.getInstance().clearLoginInfo();
        EventBus.getDefault().post(new EventMessage<>(10004, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, upgrade.getVisibility());
    }

    /** A new nickname on the profile page is saved on the server and in the saved user, and the pages hear of it. */
    @Test
    public void theProfilePageSavesANewNickname() throws InterruptedException {
        signIn("13800002468");
        List<Integer> events = new ArrayList<>();
        // Every EventBus code is recorded from before the profile page opens, so the 10002
        // expected from the save can be awaited.
        EventBus.getDefault().toObservable(EventMessage.class).subscribe(m -> events.add(m.getCode()));
        PersonalEdActivity profile = Robolectric.buildActivity(PersonalEdActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("小明");
        profile.findViewById(R.id.tv_save).performClick();
        Await.idling(500, () -> events.contains(10002));

        assertEquals("小明", UserManager.INSTANCE.getUserInfo().getNickname());
        // The server copy is read back through the user detail endpoint, so the rename is checked
        // both on the device and on the server.
        Map<String, Object> body = new HashMap<>();
        body.put("userId", UserManager.INSTANCE.getUserId());
        assertEquals("小明", ((Map<?, ?>) post("nice-finevideo-service/api/user/detail", body)).get("nickname"));
    }
}
