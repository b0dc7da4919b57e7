/*
 * Checks SplashVM's routing and its leave condition through its public calls only. route builds a
 * fresh model for each launch intent, passes it through handleIntent and then openLoginPage, and
 * reads the path the LiveData holds. Each assertion therefore starts from a new model. The global
 * channel flag and preferences are shared, though, and the first test changes them step by step.
 */
package com.quaronia.finevideo.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quaronia.finevideo.module.splash.vm.SplashVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ABTestKeys;
import unnamed.AppConstants2;
import unnamed.ChannelConfig;
import unnamed.PreferenceStore;

/** Where SplashVM sends a launch, and when the splash may leave for the main page. */
@RunWith(RobolectricTestRunner.class)
public class SplashVMTest {

    private static SplashPath route(Intent launch) {
        SplashVM vm = new SplashVM();
        vm.handleIntent(launch);
        // The path is read only after openLoginPage, the same call that lets the second test's
        // model leave.
        vm.openLoginPage();
        return vm.getPathLiveData().getValue();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void routeDependsOnLaunchChannelAndGuide() {
        assertEquals(SplashPath.TO_MAIN, route(launcher()));

        // Order matters here. Each later assertion relies on the channel flag and preferences set
        // above it, and nothing in this method resets them.
        ChannelConfig.INSTANCE.setNatureUser(false);
        assertEquals(SplashPath.TO_VIP_ACTIVITY, route(launcher()));
        assertEquals(SplashPath.TO_MAIN, route(new Intent("free_vip")));

        PreferenceStore.putBoolean(ABTestKeys.newUserVideoGenderSwitch, true);
        assertEquals(SplashPath.TO_NEW_USER_GUIDE, route(launcher()));
        PreferenceStore.putBoolean(AppConstants2.newUserGuideShownKey, true);
        assertEquals(SplashPath.TO_VIP_ACTIVITY, route(launcher()));
    }

    @Test
    public void splashLeavesOnlyOnceAdPhaseEndedWithARoute() {
        SplashVM vm = new SplashVM();
        vm.handleIntent(launcher());
        vm.setInForeground(true);
        vm.setAdPending(true);
        vm.setAdFinished(true);
        // A launch is handled and the ad phase has ended, but the splash must still not leave
        // until openLoginPage has run.
        assertFalse(vm.getShouldGoMain());

        vm.openLoginPage();
        assertTrue(vm.getShouldGoMain());
        assertTrue(vm.getIsTimeoutReached());
        vm.setInForeground(false);
        // Leaving the foreground turns the timeout flag back off, so the flag follows the current
        // foreground state instead of latching.
        assertFalse(vm.getIsTimeoutReached());
    }
}
