/*
 * Checks that a jump posted on EventBus selects a category in the effect tab, and that tapping a
 * topic banner moves the photo tab in the same way. Each step waits through waitFor, because the
 * tabs fill in asynchronously, and then asserts. The selected helper returns -1 while a TabLayout
 * is not yet inflated, so the conditions can be polled before the views exist.
 */
package com.quaronia.finevideo.module.main.specialeffects;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.activity.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.EventPayload;

/**
 * A jump to the effects tab (message 10034) selects its category on the page that holds it, also
 * before the tabs have loaded; a topic banner's redirect jumps the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialEffectContainerFragmentTest {
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void aJumpSelectsItsCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The event is posted straight after setup. Its payload carries the main tab, -1 and the
        // category id "901", and the test expects that id to land on tab position 1.
        EventBus.getDefault().post(new EventMessage<>(10034, new EventPayload(MainActivity.TAB_EFFECT, -1, "901")));
        waitFor(() -> selected(main.findViewById(R.id.play_way_tab_layout)) == 1);
        assertEquals(1, selected(main.findViewById(R.id.play_way_tab_layout)));

        RecyclerView banners = main.findViewById(R.id.rv_special_effects_topic);
        // Waits until the banners are bound and the photo tabs rest at position 0, so the later
        // move to 1 can only come from the banner click.
        waitFor(() -> banners.getChildCount() > 0 && selected(main.findViewById(R.id.photo_tab_layout)) == 0);
        banners.getChildAt(0).performClick();
        waitFor(() -> selected(main.findViewById(R.id.photo_tab_layout)) == 1);
        TabLayout photo = main.findViewById(R.id.photo_tab_layout);
        assertEquals("复古", ((TextView) photo.getTabAt(photo.getSelectedTabPosition()).getCustomView()).getText().toString());
    }

    private static int selected(TabLayout tabs) {
        // findViewById returns null until the layout holding the tabs is inflated. Returning -1
        // then keeps a wait's condition false instead of throwing a NullPointerException.
        return tabs == null ? -1 : tabs.getSelectedTabPosition();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // All waits in this class go through here, so they share the one bound of 500 passed to
        // Await.idling.
        Await.idling(500, done);
    }
}
