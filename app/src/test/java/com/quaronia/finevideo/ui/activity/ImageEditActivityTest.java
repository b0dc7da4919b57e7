/*
 * Follows a server font from fetch to the text layer. MainActivity's startup requests store the
 * font list under textFontList. An image editor opened on template 1004 then lists that font after
 * its two built-in fonts, and clicking it downloads the file and sets it on the text layer. The
 * OkDownload content provider is registered first so the library has its provider in this test.
 * Waits use Await.ticking with a bound of 500.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferenceStore;

/**
 * The main screen fetches the server's fonts; the image editor lists them after its two built-in
 * fonts, and picking one downloads its file and sets it on the text layer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
    @Rule
    public final LocalServer local = new LocalServer();

    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.ticking(500, done);
    }

    @Test
    public void aFontFromTheServerAppliesToTheTextLayer() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.quaronia.finevideo.com.liulishuo.okdownload");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The editor reads the fonts from the preference store, so the main screen must have saved
        // them before the editor is built.
        await(() -> PreferenceStore.getValue("textFontList") != null);

        // The extras name the template and the image size that the editor lays its layers out
        // from.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("videoId", "1004").putExtra("templateType", 3)
                .putExtra("imageWidth", 16).putExtra("imageHeight", 16);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, open).setup().get();
        ViewGroup material = editor.findViewById(R.id.fl_material);
        // The test waits for at least three layers before searching. The loop keeps the last
        // TextView it finds, which is taken as the text layer.
        await(() -> material.getChildCount() >= 3);
        TextView text = null;
        for (int i = 0; i < material.getChildCount(); i++) {
            if (material.getChildAt(i) instanceof TextView) text = (TextView) material.getChildAt(i);
        }
        text.performClick();
        // The keyboard opened for the text layer brings up the text panel.
        editor.onKeyboardChanged(600, 0);
        // Advances the main looper's clock by 300 ms so work that the text panel posts with a
        // delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        editor.findViewById(R.id.rb_font).performClick();
        RecyclerView fonts = editor.findViewById(R.id.rv_text_material);
        // Three rows means the two built-in fonts plus the one font from the server.
        assertEquals(3, fonts.getAdapter().getItemCount());

        // Position 2 is the server font, the first one after the built-ins. The test waits until
        // its row is laid out before clicking it.
        await(() -> fonts.findViewHolderForAdapterPosition(2) != null);
        fonts.findViewHolderForAdapterPosition(2).itemView.performClick();
        TextView layer = text;
        // The tag holds the chosen font's position and is set after the download, so it marks
        // completion. layer is an effectively final copy of text, which the lambda needs.
        await(() -> Integer.valueOf(2).equals(layer.getTag(R.id.tag_text_material_font)));
        assertEquals(2, layer.getTag(R.id.tag_text_material_font));
        assertNotEquals(Typeface.DEFAULT, layer.getTypeface());
    }
}
