/*
 * Runs BatchImportActivity on a phone media library that PhoneMedia sets up. Storage permission is
 * granted before each test, and RxJava's scheduler hooks are reset after it. The single test adds
 * three images in two folders and holds back the io scheduler, so the media query answers only
 * after layout. It then taps pictures past the limit, takes one pick back, switches folder through
 * the popup and commits. The helpers wrap the polling and the tap, so grid positions refer to
 * adapter order.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.PhoneMedia;
import com.quaronia.finevideo.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Batch import: the phone's pictures by folder; taps pick pictures up to the asked number (one
 * more is refused with a tip), a pick can be taken back, and "确定" returns the picks in order.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchImportActivityTest {
    @Before
    public void phone() {
        // PhoneMedia is installed before any activity starts, and granting the permission lets the
        // page's permission check pass.
        PhoneMedia.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void plainScheduler() {
        // Removes the io scheduler override set in the test so later code gets RxJava's normal
        // schedulers.
        RxJavaPlugins.reset();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.ticking(300, done);
    }

    private static void tapPicture(RecyclerView grid, int position) {
        // This throws if no holder is bound at that position yet, hence the waits for a view
        // holder before each tap.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_album_cover).performClick();
    }

    @Test
    public void picksUpToTheLimitInOrderAndReturnsThem() throws Exception {
        String sea = PhoneMedia.addImage("Camera", "sea.jpg", 3000);
        String hill = PhoneMedia.addImage("Camera", "hill.jpg", 2000);
        PhoneMedia.addImage("Pets", "cat.jpg", 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchImportActivity.class)
                .putExtra("key_image_select_max", 2);
        // As on a phone, the media store answers after the page is laid out.
        TestScheduler mediaStore = new TestScheduler();
        // From here on, every io subscription queues on mediaStore until triggerActions runs it on
        // this thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> mediaStore);
        BatchImportActivity page = Robolectric.buildActivity(BatchImportActivity.class, intent).setup().get();
        // Idling 100ms lets the page finish layout before the media query result is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        mediaStore.triggerActions();
        RecyclerView grid = page.findViewById(R.id.rv_list);
        RecyclerView picks = page.findViewById(R.id.rv_bottom_list);
        TextView tips = page.findViewById(R.id.tv_tips);
        // Both conditions are needed, because the adapter can hold three items before RecyclerView
        // has bound a holder at position 2.
        await(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(2) != null);

        tapPicture(grid, 2);
        tapPicture(grid, 0);
        assertEquals("已选2/2张", tips.getText().toString());
        tapPicture(grid, 1);
        // The third tap goes over the limit of 2 from key_image_select_max, so it is refused with
        // a toast and the bottom list stays at two.
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
        assertEquals(2, picks.getAdapter().getItemCount());

        // Taking back the first pick, then picking in the "Camera" folder.
        shadowOf(Looper.getMainLooper()).idle();
        // Removing pick 0 drops the first tap, grid position 2. That leaves grid position 0, which
        // the final result shows to be sea.
        picks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals("已选1/2张", tips.getText().toString());
        page.findViewById(R.id.tv_filepath).performClick();
        PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(folders.isShowing());
        ListView list = (ListView) folders.getContentView();
        // Position 1 of the folder list is Camera, as the title check confirms. The click also
        // dismisses the popup.
        list.performItemClick(null, 1, 1);
        assertFalse(folders.isShowing());
        assertEquals("Camera", ((TextView) page.findViewById(R.id.tv_filepath)).getText().toString());
        // Camera holds two of the three images, so the grid shrinks to two. Position 1 is hill.
        await(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        tapPicture(grid, 1);

        page.findViewById(R.id.tv_commit).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The result follows pick order: sea was kept from earlier and hill was added last.
        assertEquals(Arrays.asList(sea, hill),
                shadowOf(page).getResultIntent().getStringArrayListExtra("key_image_select"));
    }
}
