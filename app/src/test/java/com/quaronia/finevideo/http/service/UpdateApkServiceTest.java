/*
 * Runs UpdateApkService under Robolectric against the local server and follows its notifications.
 * A progress notification appears right after the start command, and a done notification appears
 * once the file is written. The test alternates sleeps with main-looper idles until the done
 * notification shows or about four seconds pass. It then checks that the tap on the done
 * notification opens the splash activity.
 */
package com.quaronia.finevideo.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.module.splash.SplashActivity;
import com.quaronia.finevideo.utils.NotificationUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

/** An update download shows its notifications; the one left when it completes opens the app. */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkServiceTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void downloadEndsInNotificationThatOpensTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The target file sits in the app's cache dir so the test can check its size afterwards.
        File apk = new File(app.getCacheDir(), "update.apk");
        Intent start = new Intent(app, UpdateApkService.class)
                .putExtra("downloadUrl", "http://127.0.0.1:" + server.server().port() + "/media/update.apk")
                .putExtra("downloadFilePath", apk.getPath());
        // startCommand(0, 1) passes no flags and start id 1, so the service begins the download at
        // once.
        Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification exists right after the start command, before any looper
        // idling.
        assertTrue(shadowOf(manager).getNotification(NotificationUtils.NOTIFY_ID_PROGRESS) != null);

        // Each pass sleeps 20 ms and then drains the main looper, for up to 200 passes (about 4 s
        // of sleep in total).
        for (int i = 0; i < 200 && shadowOf(manager).getNotification(NotificationUtils.NOTIFY_ID_DONE) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification done = shadowOf(manager).getNotification(NotificationUtils.NOTIFY_ID_DONE);
        // The progress notification has been cancelled by the time the done notification is shown.
        assertNull(shadowOf(manager).getNotification(NotificationUtils.NOTIFY_ID_PROGRESS));
        assertTrue(apk.length() > 0);
        // The shadow exposes the intent behind the done notification's tap, so the test can check
        // that it starts an activity and which one.
        ShadowPendingIntent tap = shadowOf(done.contentIntent);
        assertTrue(tap.isActivity());
        assertEquals(SplashActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
    }
}
