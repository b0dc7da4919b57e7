/*
 * Starts the page through Robolectric with a title extra, then checks that the same string becomes
 * the activity title and the visible toolbar text, and that the path view holds exactly the folder
 * returned by FileUtils.getExportDir().
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quaronia.finevideo.R;
import com.quaronia.finevideo.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "I can't find my creation" opens under the caller's title, shown in its title bar, and names the export folder. */
@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {

    @Test
    public void showsWhereCreationsAreExported() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra("simpleTitle", "我找不到作品呀");
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are looked up.
        SimpleActivity page = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();

        assertEquals("我找不到作品呀", page.getTitle().toString());
        TextView title = page.findViewById(R.id.tv_toolbar_title);
        assertEquals("我找不到作品呀", title.getText().toString());
        // isShown also needs every ancestor to be visible, so a hidden toolbar fails here even
        // when the text matches.
        assertTrue(title.isShown());
        TextView path = page.findViewById(R.id.tv_creation_path);
        assertEquals(FileUtils.getExportDir(), path.getText().toString());
    }
}
