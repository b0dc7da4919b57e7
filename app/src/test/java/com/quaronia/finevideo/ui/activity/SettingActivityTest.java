/*
 * Signs a user in on the server through the app's own request helper. It stores the id, the token
 * and the user info the way the app does. It subscribes to the event bus before Settings is built,
 * so messages posted during logout are caught. It then confirms logout, checks that the local
 * session is gone after one idle, and polls the looper until the page finishes. Finally it looks
 * for code 10004 among the received events.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.RetrofitHelper;
import com.quaronia.finevideo.http.bean.LoginResponse;
import com.quaronia.finevideo.mvp.model.bean.HttpResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quaronia.finevideo.LocalServer;
import unnamed.AppConstants2;
import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.PreferenceStore;
import unnamed.TypeToken2;
import unnamed.UserManager;

/** Logging out in Settings drops the user here, closes the page once the server answered and tells the pages the user left. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Same request-and-wait pattern as HistoryCreationActivityTest's post. This one returns null
     * when no answer came, instead of failing on the cast.
     */
    private static Map<?, ?> post(String path, Object body) throws InterruptedException {
        Object[] answer = new Object[1];
        RetrofitHelper.INSTANCE.request(path, body, new TypeToken2<HttpResult<Map<?, ?>>>() {
            @Override
            public void onData(HttpResult<Map<?, ?>> result) {
                answer[0] = result;
            }
        }, e -> Unit.INSTANCE);
        Await.idling(500, () -> answer[0] != null);
        return answer[0] == null ? null : ((HttpResult<Map<?, ?>>) answer[0]).getData();
    }

    @Test
    public void logoutEndsTheSessionAndTellsThePages() throws InterruptedException {
        String phone = "13800004321";
        Map<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        post("nice-finevideo-service/api/authcode", body);
        // body still holds the phone, so the login sends the phone together with the code the
        // server issued.
        body.put("code", local.server().smsCode(phone));
        Map<?, ?> user = post("nice-finevideo-service/api/login/", body);
        LoginResponse login = new LoginResponse();
        login.setUserId((String) user.get("userId"));
        login.setPhone(phone);
        PreferenceStore.putString(AppConstants2.INSTANCE.getCurrentUserIdKey(), login.getUserId());
        PreferenceStore.putString(AppConstants2.INSTANCE.getUserTokenKey(), (String) user.get("accessToken"));
        // saveUserInfo puts the user into UserManager, so the logout has a session to clear and
        // isNotLoggedIn can turn true.
        UserManager.INSTANCE.saveUserInfo(login);
        List<Integer> events = new ArrayList<>();
        // Codes are recorded in the order they arrive. The list is what the final contains check
        // searches.
        EventBus.getDefault().toObservable(EventMessage.class).subscribe(m -> events.add(m.getCode()));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After one idle, the session is already cleared, while the page has not yet closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserManager.INSTANCE.isNotLoggedIn());
        // The page closes 500 ms after the server's answer.
        for (int i = 0; i < 500 && !settings.isFinishing(); i++) {
            // Each round sleeps so the server's answer can arrive, then moves the looper clock 10
            // ms so the delayed close can come due. 500 rounds bound the wait.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }

        assertTrue(settings.isFinishing());
        // 10004 is the code this test expects the logout to post to the pages.
        assertTrue(events.contains(10004));
    }
}
