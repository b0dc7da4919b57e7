/*
 * Signs in by phone against the LocalServer rule, reading the SMS code that server recorded for
 * the number. The first test starts from LoginActivity and builds BindPhoneActivity from the
 * intent the login page started for a result. It completes the code flow, then hands RESULT_OK
 * back to the login page, which must finish. The second test opens the phone page alone and enters
 * a code sure to differ from the recorded one. It then checks that nobody is signed in. waitFor
 * polls through Await.idling with a limit of 500.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.UserManager;

/** The phone login: the login page opens the phone page, whose SMS code from the server signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    /**
     * This number is the key the server's smsCode lookup uses.
     */
    private static final String PHONE = "13800001111";

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void aPhoneLoginWithTheSmsCodeSignsTheUserIn() throws InterruptedException {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_by_phone).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The page is built from the login's own request intent, so any extras the login page adds
        // reach it.
        ActivityController<BindPhoneActivity> controller = Robolectric.buildActivity(BindPhoneActivity.class, request.intent).setup();
        BindPhoneActivity page = controller.get();

        ((EditText) page.findViewById(R.id.et_login_phone)).setText(PHONE);
        page.findViewById(R.id.tv_login_get_code).performClick();
        // The code exists only after the server has handled the request, so the test polls for it.
        waitFor(() -> local.server().smsCode(PHONE) != null);
        ((EditText) page.findViewById(R.id.et_login_phone_code)).setText(local.server().smsCode(PHONE));
        page.findViewById(R.id.btn_bind).performClick();
        waitFor(page::isFinishing);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(UserManager.isLoggedIn());
        assertEquals(PHONE, UserManager.getUserInfo().getPhone());
        // Robolectric does not deliver a finished activity's result to its caller, so the test
        // hands RESULT_OK to the login page itself.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertTrue(login.isFinishing());
    }

    /** A wrong code leaves the user signed out and the page open for another try. */
    @Test
    public void aWrongCodeKeepsThePageOpen() throws InterruptedException {
        BindPhoneActivity page = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_login_phone)).setText(PHONE);
        page.findViewById(R.id.tv_login_get_code).performClick();
        waitFor(() -> local.server().smsCode(PHONE) != null);
        // Uses 000000 unless that is the real code, and 111111 otherwise, so the entry is wrong in
        // every case.
        String wrong = local.server().smsCode(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) page.findViewById(R.id.et_login_phone_code)).setText(wrong);
        page.findViewById(R.id.btn_bind).performClick();
        // No finish comes on this path to wait for, so a fixed sleep and an idle give the request
        // time to answer.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(page.isFinishing());
        assertFalse(UserManager.isLoggedIn());
        // The recorded code is still there, so a correct retry remains possible.
        assertNotNull(local.server().smsCode(PHONE));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Await.idling(500, done);
    }
}
