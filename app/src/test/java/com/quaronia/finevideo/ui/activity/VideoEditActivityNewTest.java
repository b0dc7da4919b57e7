package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.http.RetrofitHelper;
import com.quaronia.finevideo.mvp.model.VideoDetailModel;
import com.quaronia.finevideo.mvp.model.db.UploadVideo;
import com.quaronia.finevideo.ui.widget.TemplateImageView;
import com.quaronia.finevideo.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The template video editor opened for a template fetched from the server builds the template's
 * pages from its config: one page with its picture layer and its text layer, and a thumbnail row
 * with one entry per page. Making renders the template through the engine into a new video,
 * records it as a work and hands back the result page for it. A template made for another version of the editor is refused with a
 * tip, and the editor closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityNewTest {
    @Rule
    public final LocalServer local = new LocalServer();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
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
        File videos = new File(FileUtils.videoDir());
        List<File> before = Arrays.asList(videos.listFiles());
        page.findViewById(R.id.iv_make).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picture layer was left unedited: the editor asks before making.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File[] made = new File[1];
        await(() -> {
            for (File video : videos.listFiles()) {
                if (made[0] != null || before.contains(video)) continue;
                made[0] = video;
                // The device's decoder gives the video's first frame for its cover.
                ShadowMediaMetadataRetriever.addFrame(made[0].getPath(), 0, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
            }
            // The work is recorded off the main thread, and may land after the editor closes.
            return page.isFinishing() && made[0] != null
                    && !LitePal.where("filePath=?", made[0].getPath()).find(UploadVideo.class).isEmpty();
        });

        assertTrue(Arrays.equals(Files.readAllBytes(new File(FileUtils.getUnzipName("1001"), "assets/bg.mp4").toPath()),
                Files.readAllBytes(made[0].toPath())));
        assertEquals(1, LitePal.where("filePath=?", made[0].getPath()).find(UploadVideo.class).size());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(VideoMakeCompletedActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(made[0].getPath(), ((VideoDetailModel) result.getSerializableExtra("videoDetailModel")).outputPath);
    }
}
