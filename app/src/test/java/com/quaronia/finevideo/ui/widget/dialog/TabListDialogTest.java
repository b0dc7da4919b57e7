/*
 * Opens the tab list popup over a bare activity with three names and the middle one current. It
 * then checks the rows and the selection mark, and that a tap reports the row's position and
 * removes the popup.
 */
package com.quaronia.finevideo.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The special-effects tab list popup: it lists the tab names, marks the current one, and a tapped row selects that tab and closes. */
@RunWith(RobolectricTestRunner.class)
public class TabListDialogTest {

    @Test
    public void aTappedTabIsReportedAndThePopupCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View anchor = new View(activity);
        content.addView(anchor);
        activity.setContentView(content);
        // A one-slot array lets the lambda write the reported position; -1 stays there if no tap
        // is ever reported.
        int[] picked = {-1};
        TabListDialog dialog = new TabListDialog(activity, position -> picked[0] = position);

        dialog.showAt(anchor, Arrays.asList("热门", "节日", "换脸"), 1);
        // Runs the queued main-thread work so the list lays out its three rows before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.findViewById(R.id.rv_tab_list);
        assertEquals(3, list.getChildCount());
        TextView second = (TextView) list.getChildAt(1);
        assertEquals("节日", second.getText().toString());
        assertTrue(second.isSelected());

        list.getChildAt(2).performClick();

        assertEquals(2, picked[0]);
        // A null parent means the popup's view has left the window after the tap.
        assertNull(dialog.getParent());
    }
}
