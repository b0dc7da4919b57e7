/*
 * Checks the generated binding for the video-select item in two ways: inflating the real layout
 * through an activity's inflater, and binding a hand-built view tree that lacks one required view.
 * Both tests first set up a Robolectric activity, so the views are built in the activity's themed
 * context.
 */
package com.quaronia.finevideo.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video-select item inflates from the app's layout under the app's AppCompat theme. */
@RunWith(RobolectricTestRunner.class)
public class ItemVideoSelectBindingTest {

    @Test
    public void inflatesTheItemAndBindsItsViews() {
        // setup() runs create, start and resume, so the activity's context is ready before the
        // inflater is taken from it.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ItemVideoSelectBinding binding = ItemVideoSelectBinding.inflate(LayoutInflater.from(activity));

        assertTrue(binding.getRoot() instanceof FrameLayout);
        // The cover image must be the root's first child, so a change in the layout's child order
        // fails here.
        assertSame(binding.ivAlbumCover, binding.getRoot().getChildAt(0));
        binding.tvDuration.setText("00:15");
        assertEquals("00:15", binding.tvDuration.getText().toString());
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView cover = new ImageView(activity);
        // Only the cover gets an id the binding looks up; tv_duration is left out so that bind
        // stops at it.
        cover.setId(com.quaronia.finevideo.R.id.iv_album_cover);
        root.addView(cover);
        try {
            ItemVideoSelectBinding.bind(root);
            fail("a layout without tv_duration must not bind");
        } catch (NullPointerException expected) {
            // The test checks only the end of the message, which ties it to the missing id rather
            // than to the rest of the text.
            assertTrue(expected.getMessage().endsWith("id/tv_duration"));
        }
    }
}
