/*
 * Starts MainActivity against the local server in two ways. One launch carries fromFreeVip and
 * polls for a showing popup with a countdown, then checks three preferences that the home requests
 * stored. The other posts two tab-switch messages on the app's event bus, one with an id that
 * names no tab and one with id 4. It drains the main looper after each message before reading the
 * radio group.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.EventPayload;
import unnamed.PreferenceStore;

/**
 * The tab-switch message 10034 selects the tab it names; unknown tab ids leave the selection. A
 * launch from the uninstall widget shows the free-VIP offer with its countdown, after the home
 * requests stored the values other pages read.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void aFreeVipLaunchShowsTheOfferWithItsCountdown() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fromFreeVip", true);
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        TextView countdown = null;
        // The offer depends on server answers, so a single idle is not enough. Each of up to 500
        // rounds sleeps 10 ms, drains the looper and checks the latest popup. countdown stays null
        // until a popup is showing, so a timeout makes the next line fail.
        for (int i = 0; i < 500 && countdown == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) countdown = popup.getContentView().findViewById(R.id.tv_countdown);
        }
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(countdown.getText().toString().endsWith("后失效"));
        // These values come from the answers of the server rule and are what other pages read
        // later.
        assertEquals("2001", PreferenceStore.getString("oldUserPurchaseCommodityId"));
        assertTrue(PreferenceStore.getBoolean("needCheckVipAgreement"));
        assertTrue(PreferenceStore.getBoolean("needToCheckVersionInVipPage"));
    }

    @Test
    public void tabSwitchMessageSelectsTheNamedTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main_tab);
        // The template tab is the one checked at start.
        assertEquals(R.id.rb_main_tab_template, tabs.getCheckedRadioButtonId());

        // Payload id 99 names no tab, so the selection must stay on the template tab.
        EventBus.getDefault().post(new EventMessage<>(10034, new EventPayload(99, 0, null)));
        // Idling the main looper lets any delivery posted to it run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.rb_main_tab_template, tabs.getCheckedRadioButtonId());

        // Id 4 selects the effect tab.
        EventBus.getDefault().post(new EventMessage<>(10034, new EventPayload(4, 0, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.rb_main_tab_effect, tabs.getCheckedRadioButtonId());
    }
}
