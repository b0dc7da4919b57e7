/*
 * Drives the emoji maker page against fake device pictures and a faked camera and album. The
 * Pictures provider answers media store queries with the paths that devicePictures sets, writePng
 * makes the solid-colour files, and await polls the main looper until a condition holds; the
 * substitute home's test reuses these three. launchOnVipChannel starts the app from the splash
 * page with a fake APK and collects the pages it opens. The tests then check the grid of pictures,
 * the preview and caption, and the locked save. They also check photos arriving from the camera,
 * from the album, from a missing file and across a page recreation.
 */
package com.quaronia.substitute.product.show.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.module.splash.SplashActivity;
import com.quaronia.substitute.R;
import com.quaronia.substitute.product.meili.tab3.DataParseModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The emoji maker of the substitute product: reached on a VIP channel, fed by the device's pictures and the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowMainActivityTest {
    @Rule public LocalServer server = new LocalServer();

    /** The device's pictures, as the media store lists them. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so it outlives a single test; devicePictures clears it before each fill so only
         * the current test's paths are listed.
         */
        public static final List<String> PATHS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets one _data row per stored path, whatever projection, selection or order
         * it asks for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            for (String path : PATHS) cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    public static String writePng(int color) throws IOException {
        // 40 by 40, so the pixel (20, 20) that the tests check lies at the centre of the picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Each call makes a new temporary file, so pictures of several colours never overwrite one
        // another.
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    public static void devicePictures(String... paths) {
        Pictures.PATHS.clear();
        Pictures.PATHS.addAll(java.util.Arrays.asList(paths));
        // Registers the provider under the media authority, so content resolver queries on media
        // store URIs reach it.
        Robolectric.setupContentProvider(Pictures.class, "media");
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each running queued main-thread work and then sleeping 20 ms, so
        // roughly 4 seconds of sleeping before giving up.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that never holds fails the test instead
        // of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** The app launched from an APK of VIP channel 62, past the privacy dialog: the pages it starts. */
    private static List<Intent> launchOnVipChannel() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("channel", ".apk");
        // An empty zip carrying 62 as its archive comment; pointing sourceDir at it makes this
        // file the app's APK.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.setComment("62");
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Starts the splash page with the launcher intent, then agrees in its privacy dialog so
        // the route can go on.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The route waits for the server's A/B values, which come off the main thread.
        Await.ticking(3000, () -> shadowOf(app).peekNextStartedActivity() != null);

        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop drains every started
        // page, in order, until it gives null.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started.add(next);
        return started;
    }

    @Test
    public void vipChannelLaunchOpensEmojiMaker() throws Exception {
        List<String> started = new ArrayList<>();
        for (Intent next : launchOnVipChannel()) started.add(next.getComponent().getClassName());
        // The list of names is the failure message, so a wrong route shows where it went.
        assertTrue(started.toString(), started.contains(ShowMainActivity.class.getName()));
    }

    @Test
    public void photoTakenWithTheCameraIsPreviewedWithItsCaption() throws Exception {
        devicePictures(writePng(Color.RED));
        // Builds the maker with the very intent the route started it with.
        Intent home = launchOnVipChannel().stream()
                .filter(it -> it.getComponent().getClassName().equals(ShowMainActivity.class.getName()))
                .findFirst().get();
        Activity page = Robolectric.buildActivity(ShowMainActivity.class, home).setup().get();
        RecyclerView grid = page.findViewById(R.id.diy_emoji_list);
        ImageView preview = page.findViewById(R.id.diy_emoji_img);
        await(() -> grid.getAdapter().getItemCount() == 1);

        // The camera permission is granted before the tap, so the take-picture choice goes on to
        // the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.findViewById(R.id.tv_show_add_image).performClick();
        // The tap shows a popup; idling lets it appear before the latest popup window is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_take_picture).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes the photo to the output it was given.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (OutputStream out = page.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries an empty intent, so the photo can reach the page only through the
        // output URI written above.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Green at the centre shows that the preview holds the new photo and not the red device
        // picture.
        await(() -> grid.getAdapter().getItemCount() == 2
                && preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(20, 20) == Color.GREEN);

        ((EditText) page.findViewById(R.id.diy_text_hint)).setText("茄子");
        // The caption follows the text field as it changes, with no save or confirm step.
        assertEquals("茄子", ((TextView) page.findViewById(R.id.diy_text)).getText().toString());
    }

    @Test
    public void pictureAndCaptionShowInPreviewAndSaveMeetsLock() throws Exception {
        devicePictures(writePng(Color.RED), writePng(Color.BLUE));
        Activity page = Robolectric.buildActivity(ShowMainActivity.class).setup().get();
        RecyclerView grid = page.findViewById(R.id.diy_emoji_list);
        ImageView preview = page.findViewById(R.id.diy_emoji_img);
        // Waits until the second row is bound as well, since the click below needs its view
        // holder.
        await(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(20, 20) == Color.BLUE);

        EditText input = page.findViewById(R.id.diy_text_hint);
        TextView caption = page.findViewById(R.id.diy_text);
        input.setText("你好");
        assertEquals("你好", caption.getText().toString());
        for (char c : "一二三四五六七八九十".toCharArray()) input.append(String.valueOf(c));
        // Twelve characters are typed but eleven are shown: the caption stops at 你好 plus nine
        // more, so the last one is dropped.
        assertEquals("你好一二三四五六七八九", caption.getText().toString());

        page.findViewById(R.id.save_btn).performClick();
        // Saving on the locked page only shows a toast; nothing is written, as checked below.
        assertEquals("请点击解锁更多", ShadowToast.getTextOfLatestToast());
        File[] saved = DataParseModel.emojiDir().listFiles();
        // listFiles gives null when the folder does not exist, which also counts as nothing saved.
        assertFalse(saved != null && saved.length > 0);
    }

    @Test
    public void pictureFromAlbumJoinsTheMaker() throws Exception {
        devicePictures(writePng(Color.RED));
        Activity page = Robolectric.buildActivity(ShowMainActivity.class).setup().get();
        RecyclerView grid = page.findViewById(R.id.diy_emoji_list);
        await(() -> grid.getAdapter().getItemCount() == 1);

        page.findViewById(R.id.tv_show_add_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_choose_photo).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        // The album choice asks for content with GET_CONTENT, and the result below returns a file
        // URI of a new green picture.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        String picked = writePng(Color.GREEN);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        // The picked picture joins the one device picture, taking the grid from 1 to 2.
        await(() -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void pictureFromAlbumThatCannotBeReadIsToldToTheUser() throws Exception {
        devicePictures(writePng(Color.RED));
        Activity page = Robolectric.buildActivity(ShowMainActivity.class).setup().get();
        page.findViewById(R.id.tv_show_add_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_choose_photo).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        File gone = new File(writePng(Color.GREEN));
        // Written and deleted at once, so the URI names a file that cannot be opened.
        gone.delete();
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        // The failure reaches the user as a toast as soon as the result is delivered, with no
        // waiting.
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoTakenWhileThePageIsRecreatedJoinsTheMaker() throws Exception {
        devicePictures(writePng(Color.RED));
        ActivityController<ShowMainActivity> controller = Robolectric.buildActivity(ShowMainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().findViewById(R.id.tv_show_add_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_picture).performClick();
        // Only the request code is kept, because the page that launched the camera is gone after
        // recreation.
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
        // The page is recreated (the device rotates) while the camera app is open.
        ShowMainActivity page = controller.recreate().get();
        RecyclerView grid = page.findViewById(R.id.diy_emoji_list);
        await(() -> grid.getAdapter().getItemCount() == 1);
        // AndroidX's result registry saves its pending request codes with the page's state, so the
        // recreated page takes a result addressed to the old code.
        page.getActivityResultRegistry().dispatchResult(request, Activity.RESULT_OK, new Intent());
        // The result holds no data, yet the grid still grows from 1 to 2.
        await(() -> grid.getAdapter().getItemCount() == 2);
    }
}
