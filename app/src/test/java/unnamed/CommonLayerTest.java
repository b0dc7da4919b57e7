/*
 * Exercises the shared helpers the app's features lean on: the base URL chosen by a stored flag,
 * the stored login and its VIP expiry, the privacy consent dialog, and the event bus in both its
 * observable and its subscriber forms. Each test goes through the helpers' static or singleton
 * entry points and reads the results back through them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quaronia.finevideo.http.bean.LoginResponse;
import com.quaronia.finevideo.module.user.vip.vm.UserDetailCallback;
import com.quaronia.finevideo.mvp.model.bean.HttpResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The common layer as the app's jobs use it: stored settings, the session, consent, the bus. */
@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

    @Test
    public void serverChosenInSettingsIsTheOneTheNetworkUses() {
        // With no flag stored yet, the production address is used.
        assertEquals("https://app.example", ApiUrls.INSTANCE.getBaseUrl());
        // SettingActivity's "switch to the test environment" choice
        PreferenceStore.putBoolean("isTestMode", false);
        // The address is worked out again on every call, so a changed flag applies at once without
        // a restart.
        assertEquals("https://test.app.example", ApiUrls.INSTANCE.getBaseUrl());
        // "switch to production"
        PreferenceStore.putBoolean("isTestMode", true);
        assertEquals("https://app.example", ApiUrls.INSTANCE.getBaseUrl());
    }

    @Test
    public void userDetailKeepsTheSessionAndVipEndsAtItsExpiry() {
        LoginResponse login = new LoginResponse();
        login.setUserId("u1");
        login.setAccessToken("t1");
        login.setVip(1);
        // The expiry is a millisecond timestamp as text, here one hour ahead, so the user is a VIP
        // now.
        login.setVipExpireTime(String.valueOf(System.currentTimeMillis() + 3_600_000L));
        UserManager.saveUserInfo(login);
        assertTrue(UserManager.isLoggedIn());
        assertTrue(UserManager.isVip());
        // With the session stored, needLogin(true) reports that no login is needed.
        assertFalse(UserManager.needLogin(true));

        List<EventMessage> events = new ArrayList<>();
        // Every EventMessage posted from here on is appended to the list.
        EventBus.getDefault().toObservable(EventMessage.class).subscribe(events::add);
        // user/detail answers without the session's id and token, and with the VIP expired
        LoginResponse detail = new LoginResponse();
        detail.setVip(1);
        // Expired one second ago while the VIP flag still says 1, so the expiry decides the
        // result.
        detail.setVipExpireTime(String.valueOf(System.currentTimeMillis() - 1000L));
        HttpResult<LoginResponse> result = new HttpResult<>();
        result.setData(detail);
        new UserDetailCallback().onData(result);

        LoginResponse saved = UserManager.getUserInfo();
        assertEquals("u1", saved.getUserId());
        // The detail's missing id and token do not overwrite the stored ones.
        assertEquals("t1", saved.getAccessToken());
        assertFalse(UserManager.isVip());
        assertEquals(1, events.size());
        assertEquals(10002, events.get(0).getCode());
    }

    @Test
    public void consentIsAskedOnceAndRefusalClosesTheLaunch() {
        AppCompatActivity first = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        PrivacyDialogListener listener = new PrivacyDialogListener() {
            @Override
            public void onSelected(int event) {
                heard.add("selected " + event);
            }

            @Override
            public void onAgreed() {
                heard.add("agreed");
                // what SplashActivity does on agreement
                LoginHelper.setPrivacyAgreed(first.getApplication(), false);
            }
        };
        LoginHelper.showPrivacyDialog(first, listener);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets callbacks posted to the main thread run before their order is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // onSelected(1) comes before onAgreed.
        assertEquals("[selected 1, agreed]", heard.toString());
        assertTrue(PolicyManager.getInstance().isPolicyAccepted());

        // the next launch goes on without a dialog
        heard.clear();
        // Clears the remembered dialog so the null check below sees only a dialog shown by the
        // second call.
        ShadowDialog.reset();
        LoginHelper.showPrivacyDialog(first, listener);
        // Once consent is stored, showPrivacyDialog calls onAgreed straight away and never calls
        // onSelected.
        assertEquals("[agreed]", heard.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingConsentEndsTheLaunchWithoutAgreement() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        LoginHelper.showPrivacyDialog(activity, new PrivacyDialogListener() {
            @Override
            public void onSelected(int event) {
                heard.add("selected " + event);
            }

            @Override
            public void onAgreed() {
                heard.add("agreed");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button reports 2 and never calls onAgreed.
        assertEquals("[selected 2]", heard.toString());
        // Refusal finishes the activity that showed the dialog.
        assertTrue(activity.isFinishing());
        assertFalse(PolicyManager.getInstance().isPolicyAccepted());
    }

    /** Registers like CoinEventHandler: a @Subscribe method on the main thread. */
    public static class CoinListener {
        /**
         * Filled on the main thread by handleEvent; read only after the looper is idled.
         */
        final List<Object> received = new ArrayList<>();

        /**
         * MAIN mode delivers on the main thread, so the test idles the looper after each post
         * before reading.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleEvent(BusEvent event) {
            received.add(event.getData());
        }
    }

    @Test
    public void registeredSubscriberGetsPostedEventsUntilUnregistered() {
        CoinListener listener = new CoinListener();
        EventBus.getDefault().register(listener);
        EventBus.getDefault().post(new BusEvent(13, "tip"));
        // An EventMessage does not match the BusEvent parameter, so only tip is received.
        EventBus.getDefault().post(new EventMessage<>(10010, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[tip]", listener.received.toString());

        EventBus.getDefault().unregister(listener);
        EventBus.getDefault().post(new BusEvent(13, "late"));
        shadowOf(Looper.getMainLooper()).idle();
        // After unregister, late is not delivered and the list stays at one entry.
        assertEquals("[tip]", listener.received.toString());
    }
}
