/*
 * Runs one template's replace-video path across five activities. Each activity is built by hand
 * with Robolectric and fed the intent its predecessor started. The detail page's make button gives
 * the editor intent, a tap on the slot gives the picker intent, and a picked video gives the clip
 * intent. The clip result is then handed back with receiveResult to the picker and, through it, to
 * the editor. Setup fakes the phone's media, grants storage permission and gives every media
 * player a 3000 ms length. videoMetadata adds what the retriever reports for each path. A second
 * test opens the picker alone and checks that pictures and missing files bypass the clip page.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.PhoneMedia;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.module.detail.video.VideoDetailActivity;
import com.quaronia.finevideo.mvp.model.VideoDetailModel;
import com.quaronia.finevideo.mvp.model.VideoTemplateItem;
import com.quaronia.finevideo.mvp.model.bean.VideoMaterial;
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter;
import com.quaronia.finevideo.ui.widget.TemplateImageView;
import com.quaronia.finevideo.ui.widget.VideoMaterialView;
import com.quaronia.finevideo.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import androidx.viewpager.widget.ViewPager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A template whose picture slot takes a video: a tap on the slot in the editor opens the video
 * picker with the slot; a picked video goes through the clip page, whose window is moved once,
 * is cut and encoded through the renderer stand-in with progress to the end, and plays in the
 * editor's slot. A picture picked there goes back at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SelectVideoActivityTest {
    @Rule
    public final LocalServer local = new LocalServer();

    @Before
    public void phone() {
        // The phone's media is installed before each test adds its own videos and images.
        PhoneMedia.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports 3000 ms and no preparation delay, so players prepare at once
        // and the clip page sees a 3 s video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Waits here use Await.ticking with a bound of 300.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.ticking(300, done);
    }

    /** What a phone's media store knows of a 3 s portrait video. */
    private static void videoMetadata(String path) {
        // The retriever is keyed by path, so the clipped file needs its own entries later, as the
        // cut below shows.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    /** The editor that "make" opens on the template's detail page (its model as handed over). */
    private static Intent editorOf(String templateId) throws InterruptedException {
        // A one-item template list at index 0 makes the detail pager hold only this template.
        ArrayList<VideoTemplateItem> templates = new ArrayList<>();
        VideoTemplateItem item = new VideoTemplateItem();
        item.setTemplateId(templateId);
        templates.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("videoList", templates).putExtra("templateSource", 1).putExtra("itemIndex", 0);
        VideoDetailActivity pager = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // getItem(0) gives the fragment, whose view setup must already have created, because
        // requireView throws when there is none.
        View page = ((FragmentPagerAdapter) ((ViewPager) pager.findViewById(R.id.vp_video_detail)).getAdapter())
                .getItem(0).requireView();
        TextView name = page.findViewById(R.id.tv_video_detail_name);
        // The name is filled once the template detail comes back from the server. From then on,
        // the make button has what it needs.
        await(() -> name.length() > 0);
        page.findViewById(R.id.btn_video_detail_make).performClick();
        // peek only looks, so polling does not consume the intent. get then takes it off the queue
        // for the caller.
        await(() -> shadowOf(pager).peekNextStartedActivity() != null);
        return shadowOf(pager).getNextStartedActivity();
    }

    /**
     * A depth-first search that returns the first TemplateImageView under group, descending into
     * child groups. It returns null when there is none.
     */
    private static TemplateImageView slot(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TemplateImageView) return (TemplateImageView) child;
            if (child instanceof ViewGroup && slot((ViewGroup) child) != null) return slot((ViewGroup) child);
        }
        return null;
    }

    /**
     * A down and an up at the same point, 50 ms apart, are sent straight to the view so its own
     * touch handling decides what was hit. x and y are in the view's coordinates.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The picker on the given slot, with the phone's media shown. */
    private static SelectVideoActivity picker(Intent intent) throws InterruptedException {
        // Waits until media rows exist and row 0 is laid out, because the tests click that row
        // right away.
        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_list);
        await(() -> grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(0) != null);
        return picker;
    }

    @Test
    public void aPickedVideoIsClippedEncodedAndPlaysInTheEditorsSlot() throws Exception {
        String video = PhoneMedia.addVideo("DCIM", "trip.mp4", 2000, 3000);
        PhoneMedia.addVideo("DCIM", "short.mp4", 3000, 1000);
        PhoneMedia.addImage("DCIM", "cat.jpg", 1000);
        // Only the video that gets picked needs metadata, since the clip page reads its length and
        // size.
        videoMetadata(video);

        Intent open = editorOf("1003");
        VideoDetailModel model = (VideoDetailModel) open.getSerializableExtra("videoDetailModel");
        // The detail page hands over a model for template 1003 that marks video replacement with a
        // 2 s slot. The picker carries these values on.
        assertEquals(1L, model.replaceVideo);
        assertEquals(2f, model.replaceSeconds, 0f);
        VideoEditActivityNew editor = Robolectric.buildActivity(VideoEditActivityNew.class, open).setup().get();
        ViewGroup pages = editor.findViewById(R.id.fl_container);
        // The slot must exist and have non-empty clip bounds, because the tap below aims at their
        // centre.
        await(() -> slot(pages) != null && !slot(pages).mImageClipBounds.isEmpty());
        TemplateImageView slot = slot(pages);
        tap(slot, slot.mImageClipBounds.exactCenterX(), slot.mImageClipBounds.exactCenterY());
        shadowOf(Looper.getMainLooper()).idle();

        // The picker is started for a result, which is why the editor can take the picked file
        // back through receiveResult below.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectVideoActivity.class.getName(), pick.intent.getComponent().getClassName());
        VideoMaterial material = (VideoMaterial) pick.intent.getSerializableExtra("videoMaterial");
        assertEquals(2f, material.getReplaceSeconds(), 0f);
        assertTrue(material.getMImageClipBounds().width() > 0);

        // The video shorter than the slot is not offered: the newer long one comes first.
        SelectVideoActivity picker = picker(pick.intent);
        RecyclerView grid = picker.findViewById(R.id.rv_list);
        // Pictures are offered as well, so the two items are trip.mp4 and cat.jpg.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_album_cover).performClick();
        ShadowActivity.IntentForResult clip = shadowOf(picker).getNextStartedActivityForResult();
        // A video is not returned directly. The picker sends it to the clip page for a result with
        // request code 1006.
        assertEquals(1006, clip.requestCode);
        assertEquals(video, ((VideoMaterial) clip.intent.getSerializableExtra("videoMaterial")).getInputPath());

        VideoClipActivity clipper = Robolectric.buildActivity(VideoClipActivity.class, clip.intent).setup().get();
        RecyclerView strip = clipper.findViewById(R.id.video_frames_recyclerView);
        // The frame strip fills asynchronously, and it must have rows before it can be scrolled.
        await(() -> strip.getAdapter() != null && strip.getChildCount() > 0);
        // The GL thread's part, which the host doesn't run: the preview's surface is there.
        GLSurfaceView preview = (GLSurfaceView) ((ViewGroup) clipper.findViewById(R.id.fl_container)).getChildAt(0);
        // The renderer is read from GLSurfaceView's private mRenderer field, and onSurfaceCreated
        // is called by hand. That call is what starts playback here.
        VideoClipActivity.PreviewRenderer renderer = ReflectionHelpers.getField(preview, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renderer.getMediaPlayer().isPlaying());
        // One drag of the strip moves the window: the preview shows its new start.
        strip.scrollBy(20, 0);
        strip.scrollBy(20, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renderer.getMediaPlayer().getCurrentPosition() > 0);
        clipper.findViewById(R.id.tv_next).performClick();
        // The cut copies the range's file (no demuxer here); the phone knows the new file too.
        File cut = null;
        // Polls up to 300 times, 10 ms apart, for the newest file in the video folder. newest
        // gives null while the folder is empty or missing, so a timeout leaves cut null.
        for (int i = 0; i < 300 && (cut = newest(FileUtils.getVideoDir())) == null; i++) Thread.sleep(10);
        // The cut file is given metadata before the test waits for the page to finish, so the
        // encode step can read its length and size.
        videoMetadata(cut.getPath());
        await(clipper::isFinishing);

        // The percent log tag records progress, and a line with 1.0 shows that encoding ran to the
        // end.
        assertTrue(ShadowLog.getLogsForTag("percent").stream().anyMatch(log -> log.msg.equals("update: 1.0")));
        assertEquals("视频剪辑中", ((TextView) clipper.findViewById(R.id.tv_progress_tips)).getText().toString());
        Intent clipped = shadowOf(clipper).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
        // mediaType 1 is the video case. The second test expects 0 for a picture.
        assertEquals(1, clipped.getIntExtra("mediaType", -1));
        String made = clipped.getStringExtra("filePath");
        assertTrue(new File(made).isFile());
        // The result must be a new file and not the source video's path.
        assertNotEquals(video, made);

        // The result is delivered by hand, because activities are built one by one here. On it,
        // the picker finishes and keeps the intent as its own result.
        shadowOf(picker).receiveResult(clip.intent, Activity.RESULT_OK, clipped);
        assertTrue(picker.isFinishing());
        // The picker's result is passed on to the editor, which then shows a VideoMaterialView
        // next to the slot.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        VideoMaterialView played = null;
        // Keeps the last VideoMaterialView among the slot's siblings. It stays null if there is
        // none, and the assertion below then fails.
        for (int i = 0; i < ((ViewGroup) slot.getParent()).getChildCount(); i++) {
            View child = ((ViewGroup) slot.getParent()).getChildAt(i);
            if (child instanceof VideoMaterialView) played = (VideoMaterialView) child;
        }
        assertEquals(made, played.getVideoPath());
        assertEquals(View.VISIBLE, played.getVisibility());
    }

    /**
     * Returns the file with the latest lastModified. Because of >=, a tie goes to the later file
     * in listing order. listFiles gives null for a missing folder, so the result is null.
     */
    private static File newest(String folder) {
        File[] files = new File(folder).listFiles();
        File newest = null;
        if (files != null) for (File f : files) if (newest == null || f.lastModified() >= newest.lastModified()) newest = f;
        return newest;
    }

    @Test
    public void aPictureGoesBackAtOnceAndAMissingFileIsRefused() throws Exception {
        String cat = PhoneMedia.addImage("DCIM", "cat.jpg", 1000);
        // gone is in the media store but deleted from disk. The clicks below rely on it being at
        // row 0 and cat at row 1.
        String gone = PhoneMedia.addImage("DCIM", "gone.jpg", 2000);
        new File(gone).delete();
        // Opens the picker directly, without the editor, with a material that asks for a video and
        // a 2 s slot, as template 1003 did.
        VideoMaterial material = new VideoMaterial();
        material.setReplaceVideo(1);
        material.setReplaceSeconds(2f);
        SelectVideoActivity picker = picker(new Intent(RuntimeEnvironment.getApplication(), SelectVideoActivity.class)
                .putExtra("videoMaterial", material));
        RecyclerView grid = picker.findViewById(R.id.rv_list);

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_album_cover).performClick();
        // A missing file is refused with a toast, and the picker stays open.
        assertFalse(picker.isFinishing());
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_album_cover).performClick();
        // A picture skips the clip page. The picker finishes at once with its path and media type
        // 0.
        assertTrue(picker.isFinishing());
        assertEquals(cat, shadowOf(picker).getResultIntent().getStringExtra("filePath"));
        assertEquals(0, shadowOf(picker).getResultIntent().getIntExtra("mediaType", -1));
    }
}
