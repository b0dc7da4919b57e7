package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;

import com.quaronia.finevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.EventPayload;

/** The tab-switch message 10034 selects the tab it names; unknown tab ids leave the selection. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabSwitchMessageSelectsTheNamedTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main_tab);
        assertEquals(R.id.rb_main_tab_template, tabs.getCheckedRadioButtonId());

        EventBus.getDefault().post(new EventMessage<>(10034, new EventPayload(99, 0, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.rb_main_tab_template, tabs.getCheckedRadioButtonId());

        EventBus.getDefault().post(new EventMessage<>(10034, new EventPayload(4, 0, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.rb_main_tab_effect, tabs.getCheckedRadioButtonId());
    }
}
