/*
 * Drives a wallpaper tap end to end. The engine from NiceStaticWallpaperServiceTest is created,
 * and a down and an up are sent at the ball's spot. The started intent is checked as sent, and
 * again as the package manager resolves it with no component, so the manifest's filter must match
 * it too. The splash ad page is then built from that intent. Once the main looper drains, the page
 * has started MainActivity and is finishing.
 */
package com.quaronia.finevideo.module.splashad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.blankj.utilcode.util.ScreenUtils;
import com.quaronia.finevideo.ui.activity.MainActivity;
import com.quaronia.wallpaper.NiceStaticWallpaperServiceTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.DensityUtils;

/** A user who is not VIP taps the wallpaper's ball: the splash ad's page opens, then the app. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    @Test
    public void ballTapLeadsThroughSplashAdIntoTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WallpaperService.Engine engine = NiceStaticWallpaperServiceTest.engine();
        engine.onCreate(null);

        // The ball sits at the right edge, 270dp above the bottom.
        float x = ScreenUtils.getScreenWidth() - 2;
        float y = ScreenUtils.getScreenHeight() - DensityUtils.dp2px(270, app) + 2;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50ms apart, form a tap rather than a drag.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), link.getComponent().getClassName());
        // With the component cleared and the package limited to the app, resolution goes through
        // the manifest's intent filters alone.
        Intent resolved = new Intent(link).setComponent(null).setPackage(app.getPackageName());
        assertEquals(SplashAdActivity.class.getName(),
                app.getPackageManager().resolveActivity(resolved, 0).activityInfo.name);

        ActivityController<SplashAdActivity> page = Robolectric.buildActivity(SplashAdActivity.class, link).setup();
        // The queued tasks on the main looper must run before MainActivity's start can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.get().isFinishing());
    }
}
