/*
 * Walks one new user through the whole guide path in a single test. The path runs from the
 * splash's privacy dialog, through NewUserGuideBActivity choosing a face photo, to the VipActivity
 * purchase page and its retention popup, then back to the splash, which starts MainActivity. Each
 * page is built by hand from the intent the previous page started. Results are passed back with
 * receiveResult, so the test's steps must follow the order in which the pages hand over to each
 * other. await polls the main looper until a supplier returns non-null.
 */
package com.quaronia.finevideo.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.mvp.model.bean.LocalFile;
import com.quaronia.finevideo.ui.activity.MainActivity;
import com.quaronia.finevideo.ui.activity.VipActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConstants2;
import unnamed.ChannelConfig;
import unnamed.PreferenceStore;

/**
 * A new user, whom the AB endpoint puts in the guide's group, goes from the splash through the
 * guide (face photo, face video made) to the purchase page with the made video, leaves it through
 * its retention popup, and goes on to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserGuideBActivityTest {
    @Rule
    public final LocalServer local = new LocalServer();
    /**
     * TemporaryFolder holds the fake face photo and removes it after the test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static <T> T await(Supplier<T> next) throws InterruptedException {
        T value = null;
        // Up to 1000 rounds of 10 ms, about ten seconds. If nothing shows up, null is returned and
        // the caller's next assertion fails on it.
        for (int i = 0; i < 1000 && value == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            value = next.get();
        }
        return value;
    }

    @Test
    public void aNewUserGoesThroughTheGuideToThePurchasePageAndThenMain() throws Exception {
        // Set before the splash is built, so every later page sees a user who is not a nature
        // user.
        ChannelConfig.INSTANCE.setNatureUser(false); // a paid channel's attribution, stored before
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The splash starts the guide for a result with request code 1029, and the guide uses the
        // same code when it starts the purchase page.
        IntentForResult toGuide = await(() -> shadowOf(splash).getNextStartedActivityForResult());
        assertEquals(NewUserGuideBActivity.class.getName(), toGuide.intent.getComponent().getClassName());
        assertEquals(1029, toGuide.requestCode);

        NewUserGuideBActivity guide = Robolectric.buildActivity(NewUserGuideBActivity.class, toGuide.intent).setup().get();
        guide.findViewById(R.id.tv_guide_woman).performClick();
        // The photo choice sits in a popup window, which the application shadow reports as its
        // latest popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_choose_photo).performClick();
        IntentForResult toAlbum = shadowOf(guide).getNextStartedActivityForResult();
        File face = folder.newFile("face.jpg");
        Files.write(face.toPath(), new byte[] {1, 2, 3});
        // The album's result is faked with a LocalFile that points at the temporary face, so the
        // guide continues as if a photo had been picked.
        shadowOf(guide).receiveResult(toAlbum.intent, Activity.RESULT_OK,
                new Intent().putExtra("localFile", new LocalFile(face.getPath(), face.length(), 0)));

        // Making the video happens before the purchase page starts, so this may take many polls.
        IntentForResult toVip = await(() -> shadowOf(guide).getNextStartedActivityForResult());
        assertEquals(VipActivity.class.getName(), toVip.intent.getComponent().getClassName());
        assertEquals(1029, toVip.requestCode);
        assertTrue(toVip.intent.getBooleanExtra("fromNewUserGuide", false));
        String made = toVip.intent.getStringExtra("resultFilePath");
        // The made file must exist, and the guide-shown flag and the stored result path must both
        // agree with it.
        assertTrue(new File(made).isFile());
        assertTrue(PreferenceStore.getBoolean(AppConstants2.newUserGuideShownKey));
        assertEquals(made, PreferenceStore.getString(AppConstants2.newUserGuideResultFilePathKey));

        // Closing the purchase page brings up the retention popup (the user is not a nature user);
        // its 开通会员 leaves the page through the popup's closing.
        ShadowChoreographer.setPaused(true); // the page's pulsing button animates for ever
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, toVip.intent).setup().get();
        // Tapping close must bring up the retention popup instead of finishing the page.
        vip.findViewById(R.id.iv_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame attaches the page's window
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertFalse(vip.isFinishing());
        // Before the confirm tap the page is still open; the tap finishes it with RESULT_OK.
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(vip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        // The purchase page's result is delivered to the guide by hand, and the guide must finish
        // in response.
        shadowOf(guide).receiveResult(toVip.intent, shadowOf(vip).getResultCode(), null);
        assertTrue(guide.isFinishing());
        // Drains the splash's queue of started activities so the read after the next result sees
        // only what that result starts.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the pages started so far (the guide, the album, the purchase page)
        }
        // Feeds the guide's result back to the splash under the original intent; the splash must
        // then start exactly one more activity, MainActivity.
        shadowOf(splash).receiveResult(toGuide.intent, shadowOf(guide).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
