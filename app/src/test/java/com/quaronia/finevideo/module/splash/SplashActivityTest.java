/*
 * Each test launches SplashActivity from the package's launcher intent, agrees to the privacy
 * dialog and checks the first activity that gets started. The first test marks the guide as
 * already shown and expects MainActivity. The second writes a stub APK whose zip comment is "63"
 * and points the app's sourceDir at it. It expects ShowMainActivity and then no further activity
 * within two more seconds.
 */
package com.quaronia.finevideo.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.ui.activity.MainActivity;
import com.quaronia.substitute.product.show.page.ShowMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConstants2;
import unnamed.PreferenceStore;

/** From the launcher, agreeing to the privacy dialog leads to the one page the launch's route chose. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void agreeingToPrivacyLeadsToMain() throws Exception {
        // A user who went through the new-user guide already.
        PreferenceStore.putBoolean(AppConstants2.newUserGuideShownKey, true);
        Intent next = launchAndAgree();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An install whose APK carries channel 63 (a VIP channel) ends on the substitute home alone. */
    @Test
    public void vipChannelLaunchEndsOnSubstituteHomeAlone() throws Exception {
        // The stub holds one empty classes.dex entry and carries the channel in its zip comment.
        // The comment is written only when the stream is finished, so the file is complete only
        // after the try block closes it.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.setComment("63");
        }
        // Pointing sourceDir at the stub makes any read of the app's own APK path reach this file.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();

        Intent next = launchAndAgree();
        assertEquals(ShowMainActivity.class.getName(), next.getComponent().getClassName());
        // Two more seconds of idling give the splash time to start a second page; none may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Intent launchAndAgree() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must exist and name SplashActivity, so the test covers the same
        // entry a real launch uses.
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = null;
        // Up to 500 rounds, each sleeping 10 ms and advancing the looper by 100 ms, so delayed
        // posts from the splash also run. null comes back if nothing was started.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10); // the AB values come from the server on another thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Reads the application's queue of started activities rather than the splash's own.
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
