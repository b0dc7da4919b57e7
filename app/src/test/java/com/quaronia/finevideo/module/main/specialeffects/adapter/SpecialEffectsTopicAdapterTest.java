/*
 * Builds a plain Activity that holds a horizontal RecyclerView with SpecialEffectsTopicAdapter
 * over three empty banner configs. It then checks that a click reaches the listener and reads each
 * row image's right margin. The listener writes into a one-slot array because a lambda can capture
 * only effectively final locals.
 */
package com.quaronia.finevideo.module.main.specialeffects.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.R;
import com.quaronia.finevideo.module.main.specialeffects.bean.SpecialEffectTopBannerConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The special-effects topic banners: a tapped banner reaches the listener; only the last one keeps a trailing margin. */
@RunWith(RobolectricTestRunner.class)
public class SpecialEffectsTopicAdapterTest {

    @Test
    public void aTappedBannerIsReportedAndOnlyTheLastHasATrailingMargin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SpecialEffectTopBannerConfig> banners = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            banners.add(new SpecialEffectTopBannerConfig());
        }
        SpecialEffectTopBannerConfig[] tapped = new SpecialEffectTopBannerConfig[1];
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new SpecialEffectsTopicAdapter(banners, item -> tapped[0] = item));
        // A frame 4000 px wide leaves room for all three rows, so each row has a laid-out child
        // that getChildAt can reach.
        activity.setContentView(list, new FrameLayout.LayoutParams(4000, 400));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getChildCount());
        list.getChildAt(1).performClick();
        // assertSame requires the very object from the list to reach the listener, not merely an
        // equal one.
        assertSame(banners.get(1), tapped[0]);

        assertEquals(0, margin(list, 0));
        assertEquals(0, margin(list, 1));
        // The expected margin is 16 dp converted to pixels and rounded; for example, it is 16 at
        // density 1.0 and 32 at density 2.0.
        assertEquals(Math.round(16 * activity.getResources().getDisplayMetrics().density), margin(list, 2));
    }

    /**
     * Reads the right margin of the row's image. The cast holds only while that image sits in a
     * FrameLayout, so changing its parent layout breaks this helper with a ClassCastException.
     */
    private static int margin(RecyclerView list, int row) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                list.getChildAt(row).findViewById(R.id.iv_special_effects_topic_image).getLayoutParams();
        return params.rightMargin;
    }
}
