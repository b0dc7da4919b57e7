/*
 * Checks ImageLoader against real image files on disk. writePng writes a solid red PNG of a chosen
 * size to a temp file, and each test passes that file's path to ImageLoader. The first test loads
 * the file into a sized ImageView through loadRoundedImage and waits until a drawable appears. The
 * second decodes the file at a fixed size and checks the result's exact dimensions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Local images reach ImageViews through Glide, and the editors decode them at the size they ask for. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private File writePng(int width, int height) throws IOException {
        // ARGB_8888 keeps full colour, and the red fill makes sure the file holds real pixel data
        // rather than an empty bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void localFileIsShownInImageView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // Glide waits for a view target's size before loading, and a view that has never been laid
        // out has no size, so this 60x60 layout lets the request go ahead.
        view.layout(0, 0, 60, 60);
        ImageLoader.INSTANCE.loadRoundedImage(activity, writePng(120, 80).getPath(), view, 8, 0, 0, 0,
                jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, null);
        // The load finishes asynchronously. Each round runs the main looper's pending tasks, where
        // the result is delivered, then sleeps so background decoding can progress. After 100
        // rounds (about 5 seconds) the loop gives up and the assertion reports the failure.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void decodeBitmapScalesToRequestedSize() throws Exception {
        String path = writePng(200, 100).getPath();
        // The 200x100 source is 2:1 but 50x30 is 5:3, so the exact-size checks require
        // decodeBitmap to return exactly the requested size rather than keep the aspect ratio.
        Bitmap bitmap = ImageLoader.INSTANCE.decodeBitmap(path, 50, 30);
        assertNotNull(bitmap);
        assertEquals(50, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }
}
