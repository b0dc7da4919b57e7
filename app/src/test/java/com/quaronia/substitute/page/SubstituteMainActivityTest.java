/*
 * Fills the device with three pictures and one collected picture, opens the substitute home, and
 * checks the pictures list. It then opens the collection, taps its only item and removes it
 * through the dialog. The picture helpers and the polling wait come from the show page's test.
 */
package com.quaronia.substitute.page;

import static com.quaronia.substitute.product.show.page.ShowMainActivityTest.await;
import static com.quaronia.substitute.product.show.page.ShowMainActivityTest.devicePictures;
import static com.quaronia.substitute.product.show.page.ShowMainActivityTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.substitute.R;
import com.quaronia.substitute.product.meili.tab3.DataParseModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The meili tab-3 pages in the substitute home: the pictures to make from, the collection to take from. */
@RunWith(RobolectricTestRunner.class)
public class SubstituteMainActivityTest {

    @Test
    public void tab3PagesShowPicturesAndCollection() throws Exception {
        devicePictures(writePng(Color.RED), writePng(Color.BLUE), writePng(Color.GREEN));
        File collected = new File(DataParseModel.emojiDir(), "1.png");
        // Files.copy fails if the parent folder is missing, and, with no copy options, also if
        // 1.png is already there.
        collected.getParentFile().mkdirs();
        Files.copy(Paths.get(writePng(Color.YELLOW)), collected.toPath());
        Activity home = Robolectric.buildActivity(SubstituteMainActivity.class).setup().get();
        RecyclerView pictures = home.findViewById(R.id.diy_emoji_list);
        await(() -> pictures.getAdapter().getItemCount() == 3);

        home.findViewById(R.id.tv_substitute_collect).performClick();
        // The collection list exists only once its page has been shown, so it is looked up after
        // this wait.
        await(() -> home.findViewById(R.id.collect_list) != null);
        RecyclerView collection = home.findViewById(R.id.collect_list);
        // Waits for the item to be bound to a view as well, since the click below needs its view
        // holder.
        await(() -> collection.getAdapter().getItemCount() == 1 && collection.findViewHolderForAdapterPosition(0) != null);

        collection.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_uncollect).performClick();
        // Uncollecting must both empty the list and delete the file on disk.
        assertEquals(0, collection.getAdapter().getItemCount());
        assertFalse(collected.exists());
    }
}
