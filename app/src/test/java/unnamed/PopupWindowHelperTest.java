/*
 * Runs PopupWindowHelper.showEditMaterial end to end inside a Robolectric SimpleActivity. A
 * RecyclerView added to the activity's fl_simple frame is passed in as the list the bar covers. A
 * listener records the name of each callback in the order it arrives. The popup that was shown is
 * fetched from the application shadow so its controls can be clicked directly. Because the
 * recorded list is compared exactly, it proves which controls reached which methods, in what
 * order, and that no other callback fired.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.flash.show.R;
import com.quaronia.finevideo.ui.activity.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The material edit bar: each control reaches its listener method, an edit enables reset, reset
 * disables itself and zeroes the seek bar; the list under the bar hides while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupWindowHelperTest {

    @Test
    public void editBarRoutesItsControlsAndKeepsResetInStep() {
        SimpleActivity host = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        ((FrameLayout) host.findViewById(R.id.fl_simple)).addView(list);
        List<String> calls = new ArrayList<>();
        PopupWindowHelper.getInstance().showEditMaterial(host, list, false, new PopupWindowHelper.EditMaterialListener() {
            @Override public void onResetClick() { calls.add("reset"); }
            @Override public void onConfirmClick() { calls.add("confirm"); }
            @Override public void onChangeClick() { calls.add("change"); }
            @Override public void onBiggerClick() { calls.add("bigger"); }
            @Override public void onSmallerClick() { calls.add("smaller"); }
            @Override public void onRotateClick() { calls.add("rotate"); }
            @Override public void onProgressChanged(int progress) { calls.add("progress"); }
        });
        // getLatestPopupWindow returns the most recently shown popup, so this relies on
        // showEditMaterial showing its popup synchronously and on no other popup being shown after
        // it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View bar = popup.getContentView();
        View reset = bar.findViewById(R.id.tv_reset);
        SeekBar seekBar = bar.findViewById(R.id.seekbar);
        // Just after the bar is shown, the list is hidden and reset starts disabled because
        // nothing has been edited yet.
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertFalse(reset.isEnabled());

        // An edit such as bigger is what turns reset on.
        bar.findViewById(R.id.tv_material_bigger).performClick();
        assertTrue(reset.isEnabled());
        // This setProgress call gives reset a nonzero value to clear. The expected call list has
        // no "progress" entry, so this change made from code must not reach onProgressChanged.
        seekBar.setProgress(30);
        reset.performClick();
        assertFalse(reset.isEnabled());
        assertEquals(0, seekBar.getProgress());
        bar.findViewById(R.id.tv_material_change).performClick();
        bar.findViewById(R.id.tv_horizontal_rotation).performClick();
        // The confirm control's id comes from the base module's R, not the app's.
        bar.findViewById(com.quaronia.base.R.id.tv_confirm).performClick();
        // List equality checks order as well as content, and "smaller" is absent because that
        // control is never clicked.
        assertEquals(List.of("bigger", "reset", "change", "rotate", "confirm"), calls);

        popup.dismiss();
        // Dismissing the popup must bring the list back to VISIBLE.
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
