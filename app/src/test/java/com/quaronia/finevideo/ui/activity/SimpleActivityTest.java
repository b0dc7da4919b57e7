package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quaronia.finevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The can't-find page shows the title its caller gives in its title bar. */
@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {

    @Test
    public void showsTitleFromCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra("simpleTitle", "我找不到作品呀");
        SimpleActivity page = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.tv_toolbar_title);
        assertEquals("我找不到作品呀", title.getText().toString());
        assertTrue(title.isShown());
        assertTrue(page.findViewById(R.id.fl_simple).isShown());
    }
}
