/*
 * Exercises EmojiEditActivity in NATIVE graphics mode, so bitmaps, GIF decoding and pixel reads
 * use the native graphics code. The LocalServer rule answers its requests. The first test reaches
 * the editor from MainActivity's template list by finding the item with id 1006, and the others
 * open that template directly through openGifTemplate. make types a caption, confirms it and
 * presses make. It then checks the started result page, the one LocalCreation saved for template
 * 1006 and the GIF header of its file, and returns a decoder over that file. Each test compares
 * the made frames with the template GIF or with the picture given by a face change.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.rastermill.PZ2;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.mvp.model.bean.VideoItem;
import com.quaronia.finevideo.mvp.model.db.LocalCreation;
import com.quaronia.finevideo.ui.adapter.VideoListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.AppServer;

/**
 * An emoji template in the template tab opens the emoji editor, which downloads its GIF and shows
 * it; a typed caption is merged into every frame of a new GIF, recorded as an emoji work and
 * handed to the result page. After a change of face the new picture is the GIF's one frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiEditActivityTest {
    @Rule
    public final LocalServer local = new LocalServer();

    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.ticking(500, done);
    }

    @Test
    public void anEmojiTemplateFromTheListIsCaptionedAndSaved() throws Exception {
        // OkDownload takes its context from this provider, so it must be registered before the
        // editor starts downloading the template.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.quaronia.finevideo.com.liulishuo.okdownload");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first category of the template tab (推荐) lists all templates, once the categories come.
        await(() -> main.findViewById(R.id.video_list) != null);
        RecyclerView grid = main.findViewById(R.id.video_list);
        VideoListAdapter adapter = (VideoListAdapter) grid.getAdapter();
        // Eight is the full list for the first category. Waiting for the exact count keeps the
        // search below from running on a partly filled list.
        await(() -> adapter.getData().size() == 8);
        List<VideoItem> templates = adapter.getData();
        int emoji = -1;
        // Keeps the last index whose id is 1006.
        for (int i = 0; i < templates.size(); i++) if (templates.get(i).getId().equals("1006")) emoji = i;
        grid.scrollToPosition(emoji);
        // emoji is reassigned in the loop, so it is copied into an effectively final local that
        // the lambda can capture.
        int position = emoji;
        await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EmojiEditActivity.class.getName(), open.getComponent().getClassName());

        EmojiEditActivity editor = Robolectric.buildActivity(EmojiEditActivity.class, open).setup().get();
        await(() -> editor.findViewById(R.id.btn_make).isEnabled());
        ImageView template = (ImageView) ((ViewGroup) editor.findViewById(R.id.fl_material)).getChildAt(0);
        // Waits until the shown GIF arrives as a PZ2 drawable. The assertion repeats the condition
        // so the test fails here if the wait ended without it.
        await(() -> template.getDrawable() instanceof PZ2);
        assertTrue(template.getDrawable() instanceof PZ2);

        StandardGifDecoder made = make(editor);
        StandardGifDecoder given = gif(AppServer.class.getResourceAsStream("media/emoji.gif").readAllBytes());
        // The captioned GIF keeps the template's frame count.
        assertEquals(given.getFrameCount(), made.getFrameCount());
        // advance must come before getNextFrame so each decoder has a current frame.
        given.advance();
        made.advance();
        Bitmap givenFrame = given.getNextFrame();
        Bitmap madeFrame = made.getNextFrame();
        assertEquals(givenFrame.getPixel(0, 0), madeFrame.getPixel(0, 0));
        // The corner pixel matches while the whole frame differs, so the caption changed the frame
        // without replacing the template picture.
        assertFalse(madeFrame.sameAs(givenFrame));
    }

    @Test
    public void aChangedFaceIsTheOneFrameUnderTheCaption() throws Exception {
        EmojiEditActivity editor = openGifTemplate();
        // The editor hides its 换脸 entry for a GIF template; a click on it opens the page all the same.
        editor.findViewById(R.id.fl_change_face).performClick();
        Intent changeFace = shadowOf(editor).getNextStartedActivity();
        assertEquals(ChangeFaceActivity.class.getName(), changeFace.getComponent().getClassName());
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File face = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The face path comes back in emojiBg, as ChangeFaceActivity's result carries it. The
        // change face page itself is never built.
        shadowOf(editor).receiveResult(changeFace, Activity.RESULT_OK, new Intent().putExtra("emojiBg", face.getPath()));

        StandardGifDecoder made = make(editor);
        // A single frame shows that the face replaced the animated template.
        assertEquals(1, made.getFrameCount());
        made.advance();
        Bitmap frame = made.getNextFrame();
        assertEquals(Color.BLUE, frame.getPixel(0, 0));
        // The corner keeps the face's blue, while sameAs is false because the frame differs from
        // the 16 by 16 picture in size or content.
        assertFalse(frame.sameAs(picture));
    }

    /** A template caption longer than the input's 50 characters opens for editing cut to them. */
    @Test
    public void aLongCaptionOpensCutToTheLimit() throws Exception {
        EmojiEditActivity editor = openGifTemplate();
        ViewGroup material = editor.findViewById(R.id.fl_material);
        for (int i = 0; i < material.getChildCount(); i++) {
            // Each TextView in the material area gets 60 characters, ten past the input's limit.
            if (material.getChildAt(i) instanceof TextView) ((TextView) material.getChildAt(i)).setText("好".repeat(60));
        }
        editor.onKeyboardChanged(600, 0);
        // Idling 300ms lets the input open and fill before its length is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Of the 60 characters set, 50 are kept.
        assertEquals(50, ((EditText) editor.findViewById(R.id.et_text_material)).getText().length());
    }

    /** Types a caption, makes the emoji and reads the GIF of the work it records for the result page. */
    /** Opens the stand-in server's GIF emoji template straight and waits until it can be made. */
    private static EmojiEditActivity openGifTemplate() throws InterruptedException {
        // Each test starts with a fresh application, so the download provider is registered again
        // before every editor opens.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.quaronia.finevideo.com.liulishuo.okdownload");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EmojiEditActivity.class)
                .putExtra("videoId", "1006").putExtra("templateType", 4);
        EmojiEditActivity editor = Robolectric.buildActivity(EmojiEditActivity.class, open).setup().get();
        await(() -> editor.findViewById(R.id.btn_make).isEnabled());
        return editor;
    }

    private static StandardGifDecoder make(EmojiEditActivity editor) throws Exception {
        // The keyboard opened for the caption brings up its input.
        editor.onKeyboardChanged(600, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) editor.findViewById(R.id.et_text_material)).setText("开心");
        editor.findViewById(R.id.iv_confirm).performClick();
        // A fixed 600ms pause gives the confirmed caption time to apply before make is pressed.
        Thread.sleep(600);
        editor.findViewById(R.id.btn_make).performClick();
        Intent[] result = new Intent[1];
        // The lambda cannot assign a local variable, so the array holds the started intent. Each
        // poll also removes one started activity from the queue.
        await(() -> (result[0] = shadowOf(editor).getNextStartedActivity()) != null);

        assertEquals(ImageMakeCompletedActivity.class.getName(), result[0].getComponent().getClassName());
        assertEquals(2, result[0].getIntExtra("creationType", 0));
        List<LocalCreation> works = LitePal.where("templateId=?", "1006").find(LocalCreation.class);
        // Exactly one record for template 1006 must exist, so a second make in the same test would
        // fail here.
        assertEquals(1, works.size());
        assertEquals(1001, works.get(0).type);
        byte[] gif = Files.readAllBytes(new File(works.get(0).filePath).toPath());
        // Every GIF file begins with the ASCII signature GIF, which is checked before decoding.
        assertEquals("GIF", new String(gif, 0, 3, "US-ASCII"));
        return gif(gif);
    }

    private static StandardGifDecoder gif(byte[] data) {
        // BitmapPoolAdapter pools nothing and hands out new bitmaps, which is enough for reading a
        // few frames.
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        // read parses the whole byte array, and frames come later from advance and getNextFrame.
        decoder.read(data);
        return decoder;
    }
}
