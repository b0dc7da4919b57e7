package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.RetrofitHelper;
import com.quaronia.finevideo.mvp.model.VideoDetailModel;
import com.quaronia.finevideo.mvp.model.bean.LocalFile;
import com.quaronia.finevideo.mvp.model.db.UploadVideo;
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter;
import com.quaronia.finevideo.ui.fragment.AddTemplateFragment;
import com.quaronia.finevideo.ui.widget.TemplateImageView;
import com.quaronia.finevideo.ui.widget.paly.DesPlayView;
import com.quaronia.finevideo.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The template video editor opened for a template fetched from the server builds the template's
 * pages from its config: one page with its picture layer and its text layer, and a thumbnail row
 * with one entry per page. Making renders the template through the engine into a new video,
 * records it as a work and hands back the result page for it, which opens and plays it; a picked
 * picture and a typed text go into the render. A template made for another version of the editor
 * is refused with a tip, and the editor closes. A saved draft reopens in the editor from the drafts
 * page with the picture picked for its layer.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityNewTest {
    @Rule
    public final LocalServer local = new LocalServer();

    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.ticking(3000, done);
    }

    /** The template's material archive from the server, unpacked into the app's template folder. */
    private static String fetchTemplate(String templateId) throws Exception {
        String folder = FileUtils.getUnzipName(templateId);
        Request request = new Request.Builder().url(RetrofitHelper.INSTANCE.getBaseUrl() + "/media/material.zip").build();
        try (Response response = new OkHttpClient().newCall(request).execute();
             ZipInputStream zip = new ZipInputStream(response.body().byteStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                file.getParentFile().mkdirs();
                Files.copy(zip, file.toPath());
            }
        }
        return folder;
    }

    private static VideoEditActivityNew open(String materialPath) {
        VideoDetailModel model = new VideoDetailModel();
        model.templateId = "1001";
        model.templateName = "城市夜景";
        model.materialPath = materialPath;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivityNew.class)
                .putExtra("videoDetailModel", model);
        return Robolectric.buildActivity(VideoEditActivityNew.class, intent).setup().get();
    }

    /** Makes the opened template's video with the make button, and gives the made file once its work is recorded. */
    private static File make(VideoEditActivityNew page) throws InterruptedException {
        File videos = new File(FileUtils.videoDir());
        List<File> before = Arrays.asList(videos.listFiles());
        page.findViewById(R.id.iv_make).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A picture layer left unedited: the editor asks before making.
        Dialog ask = ShadowDialog.getLatestDialog();
        if (ask instanceof AlertDialog && ask.isShowing()) ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The device's decoder gives the video's first frame for its cover, asked for as soon as the render ends.
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        File[] made = new File[1];
        Thread watcher = new Thread(() -> {
            while (made[0] == null) {
                for (File video : videos.listFiles()) {
                    if (before.contains(video) || !video.getName().endsWith(".mp4")) continue;
                    ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
                    made[0] = video;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        // The work is recorded off the main thread, and may land after the editor closes.
        await(() -> page.isFinishing() && made[0] != null
                && !LitePal.where("filePath=?", made[0].getPath()).find(UploadVideo.class).isEmpty());
        return made[0];
    }

    /** A tap where the view shows on the screen. */
    private static void tap(Activity page, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The picture layer of the page's first page. */
    private static TemplateImageView picture(VideoEditActivityNew page) {
        ViewGroup first = (ViewGroup) ((FrameLayout) page.findViewById(R.id.fl_container)).getChildAt(0);
        for (int i = 0; i < first.getChildCount(); i++) {
            if (first.getChildAt(i) instanceof TemplateImageView) return (TemplateImageView) first.getChildAt(i);
        }
        return null;
    }

    /** A phone picture of one colour, picked into the picture layer where it shows, as the person at the device does. */
    private static File pick(VideoEditActivityNew page, int color) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new user is shown the guide first: taps go to it until it is gone, then to the layer.
        AddTemplateFragment picker = null;
        for (int i = 0; i < 5 && picker == null; i++) {
            tap(page, picture(page));
            shadowOf(Looper.getMainLooper()).idle();
            for (Object shown : page.getSupportFragmentManager().getFragments()) {
                if (shown instanceof AddTemplateFragment) picker = (AddTemplateFragment) shown;
            }
        }
        assertNotNull(picker);
        File picked = new File(page.getCacheDir(), "picked" + Integer.toHexString(color) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picker.addSelectedTemplates(Collections.singletonList(new LocalFile(picked.getPath(), picked.length(), picked.lastModified())));
        picker.requireView().findViewById(R.id.tv_next).performClick();
        return picked;
    }

    @Test
    public void buildsTheServersTemplatePagesAndLayers() throws Exception {
        VideoEditActivityNew page = open(fetchTemplate("1001"));
        FrameLayout pages = page.findViewById(R.id.fl_container);
        RecyclerView thumbnails = page.findViewById(R.id.rv_video_edit);
        await(() -> thumbnails.getAdapter() != null);

        assertEquals(1, pages.getChildCount());
        ViewGroup first = (ViewGroup) pages.getChildAt(0);
        boolean picture = false;
        String text = null;
        for (int i = 0; i < first.getChildCount(); i++) {
            View layer = first.getChildAt(i);
            picture |= layer instanceof TemplateImageView;
            if (layer.getId() == R.id.material_text) text = ((TextView) layer).getText().toString();
        }
        assertTrue(picture);
        assertEquals("Hello", text);
        assertEquals(1, thumbnails.getAdapter().getItemCount());
    }

    /** A template whose one page starts at the video's start (group 0) is built as well. */
    @Test
    public void buildsATemplateWhosePageStartsAtZero() throws Exception {
        String folder = fetchTemplate("1001");
        File config = new File(folder, "config.json");
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath())).replace("\"group\":50", "\"group\":0").getBytes());
        VideoEditActivityNew page = open(folder);
        RecyclerView thumbnails = page.findViewById(R.id.rv_video_edit);
        await(() -> thumbnails.getAdapter() != null || page.isFinishing());

        assertFalse(page.isFinishing());
        assertEquals(1, thumbnails.getAdapter().getItemCount());
    }

    @Test
    public void refusesATemplateOfAnotherVersion() throws Exception {
        File folder = new File(FileUtils.getUnzipName("old"));
        folder.mkdirs();
        Files.write(new File(folder, "config.json").toPath(), "{\"size\":[720,1280],\"assets\":[]}".getBytes());
        VideoEditActivityNew page = open(folder.getPath() + File.separator);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前版本不支持该素材", ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void makingRendersTheTemplateRecordsTheWorkAndHandsOnItsResultPage() throws Exception {
        VideoEditActivityNew page = open(fetchTemplate("1001"));
        RecyclerView thumbnails = page.findViewById(R.id.rv_video_edit);
        await(() -> thumbnails.getAdapter() != null);
        File made = make(page);

        assertTrue(Arrays.equals(Files.readAllBytes(new File(FileUtils.getUnzipName("1001"), "assets/bg.mp4").toPath()),
                Files.readAllBytes(made.toPath())));
        assertEquals(1, LitePal.where("filePath=?", made.getPath()).find(UploadVideo.class).size());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(VideoMakeCompletedActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(made.getPath(), ((VideoDetailModel) result.getSerializableExtra("videoDetailModel")).outputPath);
    }

    /** With no ad banner the page keeps its size: the picture layer is tapped where it shows. */
    @Test
    public void aPickedPictureAndATypedTextGoIntoTheRender() throws Exception {
        String folder = fetchTemplate("1001");
        VideoEditActivityNew page = open(folder);
        RecyclerView thumbnails = page.findViewById(R.id.rv_video_edit);
        await(() -> thumbnails.getAdapter() != null);
        ViewGroup first = (ViewGroup) ((FrameLayout) page.findViewById(R.id.fl_container)).getChildAt(0);
        TemplateImageView picture = picture(page);
        TextView text = null;
        for (int i = 0; i < first.getChildCount(); i++) {
            if (first.getChildAt(i).getId() == R.id.material_text) text = (TextView) first.getChildAt(i);
        }
        File picked = pick(page, Color.TRANSPARENT);
        // The text layer is tapped, the keyboard comes up and a text is typed.
        text.performClick();
        page.onKeyboardChanged(300, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) page.findViewById(R.id.et_text_material)).setText("Hi");
        page.findViewById(R.id.tv_confirm).performClick();
        make(page);

        Bitmap input = BitmapFactory.decodeFile(new File(folder, "photo.png").getPath());
        assertTrue(input.getWidth() > 1);
        assertEquals(picture.getWidth(), input.getWidth());
        assertEquals(picked.getPath(), picture.filePath);
        assertEquals("Hi", text.getText().toString());
        assertTrue(new File(folder, "title.png").isFile());
    }

    /** The result page that the editor hands back opens on the made video and plays it. */
    @Test
    public void theResultPageOpensAndPlaysTheMadeVideo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoEditActivityNew page = open(fetchTemplate("1001"));
        RecyclerView thumbnails = page.findViewById(R.id.rv_video_edit);
        await(() -> thumbnails.getAdapter() != null);
        make(page);

        VideoMakeCompletedActivity result = Robolectric.buildActivity(VideoMakeCompletedActivity.class,
                shadowOf(page).getResultIntent()).setup().get();
        DesPlayView player = result.findViewById(R.id.video_view);
        await(player::isPlaying);
        assertFalse(result.isFinishing());
        assertTrue(player.isPlaying());
    }

    /**
     * A user who shares the made video to a chat app and comes back to the result page has the
     * work that the server gave a reward pop-up reported as shared.
     */
    @Test
    public void comingBackFromAShareReportsTheRewardWork() throws Exception {
        VideoEditActivityNew page = open(fetchTemplate("1001"));
        RecyclerView thumbnails = page.findViewById(R.id.rv_video_edit);
        await(() -> thumbnails.getAdapter() != null);
        make(page);
        Intent result = shadowOf(page).getResultIntent();
        VideoDetailModel made = (VideoDetailModel) result.getSerializableExtra("videoDetailModel");
        made.userWorkId = "w1";
        made.popupType = "treasure";
        ActivityController<VideoMakeCompletedActivity> completed =
                Robolectric.buildActivity(VideoMakeCompletedActivity.class, result.putExtra("videoDetailModel", made)).setup();
        completed.get().findViewById(R.id.iv_share_qq).performClick();
        await(() -> "请先安装QQ".equals(ShadowToast.getTextOfLatestToast()));

        completed.pause().stop().restart().resume();
        await(() -> local.server().count("lucky:w1") == 1);
        assertEquals(1, local.server().count("lucky:w1"));
    }

    /**
     * A draft saved with a picked picture, opened again from the Mine tab's drafts, shows that
     * picture in its layer and renders it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSavedDraftReopensWithThePickedPictureAndRendersIt() throws Exception {
        String folder = fetchTemplate("1001");
        VideoEditActivityNew page = open(folder);
        RecyclerView thumbnails = page.findViewById(R.id.rv_video_edit);
        await(() -> thumbnails.getAdapter() != null);
        File picked = pick(page, Color.RED);
        page.findViewById(R.id.tv_draft).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_MINE);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager lists = main.findViewById(R.id.vp_creation);
        RecyclerView drafts = ((FragmentPagerAdapter) lists.getAdapter()).getItem(1).requireView().findViewById(R.id.rv_list);
        drafts.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent reopen = shadowOf(main).getNextStartedActivity();
        assertTrue(reopen.getBooleanExtra("key_video_from_draft", false));
        VideoEditActivityNew editor = Robolectric.buildActivity(VideoEditActivityNew.class, reopen).setup().get();
        RecyclerView reopened = editor.findViewById(R.id.rv_video_edit);
        await(() -> reopened.getAdapter() != null);
        assertEquals(picked.getPath(), picture(editor).filePath);
        make(editor);
        Bitmap input = BitmapFactory.decodeFile(new File(folder, "photo.png").getPath());
        assertEquals(Color.RED, input.getPixel(input.getWidth() / 2, input.getHeight() / 2));
    }
}
