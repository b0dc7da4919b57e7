/*
 * Robolectric tests drive the image matting page against the local server, with native graphics so
 * that bitmaps, the saved JPEG and screenshot pixels hold real data. open() starts the page as a
 * caller would, forgets that start and waits until two categories and one canvas element exist.
 * The helpers lay out a list so its rows can be clicked, send single-pointer touches, and count
 * contrasting pixels in a screenshot. The long album test must run its steps in order (tab,
 * template, VIP dialog, album result, drag, save), because each step relies on the state the
 * previous one left.
 */
package com.quaronia.finevideo.module.detail.image_matting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.LocalServer;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.module.completed.CompletedActivity;
import com.quaronia.finevideo.module.preview.TemplatePreviewActivity;
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialog;
import com.quaronia.finevideo.mvp.model.bean.LocalFile;
import com.quaronia.finevideo.ui.activity.SelectMaterialActivity;
import com.quaronia.finevideo.ui.widget.stickerview.ImageMattingView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.StickerElement;

/**
 * The matting page lists the served categories and their templates; a picked template paints the
 * canvas, a locked one waits for VIP. Adding a portrait meets the VIP dialog first for a non-VIP
 * user; past it the album's picture comes back cut out as a canvas element, which the finger moves,
 * and saving flattens the canvas to a JPEG that the completed page shows. The last element stays.
 * The category names stand out from their row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageMattingDetailActivityTest {
    /**
     * Serves the categories, their templates and the template images the page paints.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Holds the portrait PNG fed back as the album result; it is removed after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Await.idling(500, done);
    }

    /**
     * Sleeps past the click window, then measures and lays the list out at exactly 320 by 100.
     * Without this, findViewHolderForAdapterPosition returns null for rows that were never laid
     * out. Idling afterwards runs whatever the click posted before the caller asserts.
     */
    private static void tap(RecyclerView list, int position) throws InterruptedException {
        Thread.sleep(600); // clicks within 500 ms of the last one are ignored
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call is one independent event with equal down and event times, so a gesture is built
     * from separate down, move and up calls in that order. The event comes from a pool, so it is
     * recycled after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The page through its own start; the first category's first template is painted, its sticker on the canvas. */
    private static ImageMattingDetailActivity open() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageMattingDetailActivity.Companion.start(host, "风景", null, null, null, null, null, null);
        ImageMattingDetailActivity page = Robolectric.buildActivity(ImageMattingDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Clears the record so that later getNextStartedActivity calls return only starts made by
        // the tests.
        shadowOf(page).clearNextStartedActivities();
        RecyclerView tabs = page.findViewById(com.flash.show.R.id.rv_tab_list);
        ImageMattingView canvas = page.findViewById(R.id.cv_image);
        // Two categories and one element mean the first category loaded and its first template's
        // sticker was painted.
        waitFor(() -> tabs.getAdapter().getItemCount() == 2 && canvas.getElementList().size() == 1);
        assertEquals("1211", page.getViewModel().currentId());
        assertEquals(1, canvas.getElementList().size());
        return page;
    }

    /** How many pixels of the view, as the page's screenshot shows it, stand out from the colour behind it. */
    private static int pixelsStandingOut(Bitmap shot, View view, int behind) {
        int[] at = new int[2];
        // Window coordinates match the screenshot, because the shot is drawn from the decor view
        // at its own origin.
        view.getLocationInWindow(at);
        int count = 0;
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                int pixel = shot.getPixel(x, y);
                // Sums the absolute channel differences, from 0 to 765, and ignores alpha. White
                // (255,255,255) on black gives 765 and counts; grey (100,100,100) on black gives
                // 300 and counts; (60,60,60) gives 180 and does not.
                int difference = Math.abs(Color.red(pixel) - Color.red(behind))
                        + Math.abs(Color.green(pixel) - Color.green(behind)) + Math.abs(Color.blue(pixel) - Color.blue(behind));
                if (difference > 200) count++;
            }
        }
        return count;
    }

    @Test
    public void theCategoryNamesCanBeReadOnTheirRow() throws Exception {
        ImageMattingDetailActivity page = open();
        RecyclerView tabs = page.findViewById(com.flash.show.R.id.rv_tab_list);
        View root = page.getWindow().getDecorView();
        // The whole decor view is drawn into an ARGB bitmap, which holds real pixels only under
        // native graphics mode.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The row's background is read as a flat colour, so the cast assumes a ColorDrawable.
        int behind = ((ColorDrawable) page.findViewById(R.id.cl_bottom_options).getBackground()).getColor();
        for (int position = 0; position < 2; position++) { // the selected name and the other one
            View name = tabs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_classify_name);
            // More than 20 contrasting pixels counts as readable text; both the selected and the
            // unselected name must pass.
            assertTrue(pixelsStandingOut(shot, name, behind) > 20);
        }
    }

    @Test
    public void aLockedTemplateWaitsForVipAndTheLastElementIsNotDeleted() throws Exception {
        ImageMattingDetailActivity page = open();
        // Template 1 of the first category is locked: the tap raises the VIP dialog, and the
        // current id stays at 1211.
        tap(page.findViewById(R.id.rv_image_list), 1);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("VipSubscribePlanDialog"));
        assertEquals("1211", page.getViewModel().currentId());

        ImageMattingView canvas = page.findViewById(R.id.cv_image);
        Rect rect = canvas.getElementList().get(0).getBaseRect();
        touch(canvas, MotionEvent.ACTION_DOWN, rect.left + 5, rect.top + 5); // the delete handle
        // A down and an up at the same point form a tap on the handle. With only one element on
        // the canvas, the page shows the toast below instead of deleting it.
        touch(canvas, MotionEvent.ACTION_UP, rect.left + 5, rect.top + 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("至少保留一个人像哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, canvas.getElementList().size());
    }

    @Test
    public void aDragOnTheEmptyCanvasLeavesTheSelectedPortraitInPlace() throws Exception {
        ImageMattingView canvas = open().findViewById(R.id.cv_image);
        StickerElement element = canvas.getElementList().get(0);
        float x = element.getBaseRect().left / 2f; // beside the portrait, which fills the height
        float y = canvas.getHeight() / 4f;
        float left = element.getX();
        float top = element.getY();
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        // Six moves of 10 px straight down, ending 60 px below the start. The empty spot must not
        // drag the selected portrait, so its x and y are compared with zero tolerance.
        for (int step = 1; step <= 6; step++) touch(canvas, MotionEvent.ACTION_MOVE, x, y + 10 * step);
        touch(canvas, MotionEvent.ACTION_UP, x, y + 60);
        assertEquals(left, element.getX(), 0);
        assertEquals(top, element.getY(), 0);
    }

    @Test
    public void aPortraitFromTheAlbumIsCutOutMovedAndSavedForTheCompletedPage() throws Exception {
        // Storage permission and a mounted external state let the save step write its JPEG.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageMattingDetailActivity page = open();
        RecyclerView tabs = page.findViewById(com.flash.show.R.id.rv_tab_list);
        RecyclerView templates = page.findViewById(R.id.rv_image_list);
        ImageMattingView canvas = page.findViewById(R.id.cv_image);

        // Category 1 has id 1213 and two templates; tapping the second makes 1214 current and
        // paints the foreground image.
        tap(tabs, 1);
        waitFor(() -> "1213".equals(page.getViewModel().currentId()));
        assertEquals(2, templates.getAdapter().getItemCount());
        tap(templates, 1);
        waitFor(() -> ((ImageView) page.findViewById(R.id.iv_foreground_image)).getDrawable() != null);
        assertEquals("1214", page.getViewModel().currentId());

        Thread.sleep(600);
        page.findViewById(R.id.tv_add_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VipSubscribePlanDialog dialog = (VipSubscribePlanDialog)
                page.getSupportFragmentManager().findFragmentByTag("VipSubscribePlanDialog");
        assertNotNull(dialog);
        // The album must not start while the VIP dialog is open.
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        // Closed without buying, the dialog lets a non-VIP user on to the album, as its caller says.
        dialog.requireView().findViewById(R.id.iv_close).performClick();
        // A one-slot array lets the lambda store the intent, because a local captured by a lambda
        // must stay effectively final.
        ShadowActivity.IntentForResult[] album = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (album[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        assertEquals(SelectMaterialActivity.class.getName(), album[0].intent.getComponent().getClassName());
        assertEquals(1028, album[0].requestCode);

        File portrait = folder.newFile("portrait.png");
        // A solid magenta 200 by 240 picture lets the check below compare the pixel at its centre,
        // (100, 120), with the colour that went in.
        Bitmap picture = Bitmap.createBitmap(200, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(portrait)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult routes the result to the page under the request it made for that intent.
        shadowOf(page).receiveResult(album[0].intent, Activity.RESULT_OK,
                new Intent().putExtra("localFile", new LocalFile(portrait.getPath(), portrait.length(), 0)));
        waitFor(() -> canvas.getElementList().size() == 2);
        // Index 1 is the new cut-out, added after the template's sticker at index 0.
        StickerElement element = canvas.getElementList().get(1);
        assertEquals(Color.MAGENTA, ((unnamed.ImageElement) element).getBitmap().getPixel(100, 120));

        Rect rect = element.getBaseRect();
        float x = rect.exactCenterX();
        float y = rect.exactCenterY();
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        // Six moves of 10 px right and 5 px down, ending 60 px right and 30 px down of the centre.
        for (int step = 1; step <= 6; step++) touch(canvas, MotionEvent.ACTION_MOVE, x + 10 * step, y + 5 * step);
        touch(canvas, MotionEvent.ACTION_UP, x + 60, y + 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(element.getX() > 0 && element.getY() > 0);
        // rect was read before the drag, so the new centre must equal the old centre plus the
        // element's offset, within 1 px. For example, an old centre of 160 and an x of 60 give a
        // new centre of 220.
        assertEquals(rect.exactCenterX() + element.getX(), element.getBaseRect().exactCenterX(), 1);

        Thread.sleep(600);
        // The confirm button flattens the canvas and saves it; the sleep before it clears the
        // click window.
        page.findViewById(com.quaronia.base.R.id.tv_confirm).performClick();
        Intent[] completed = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(page).getNextStartedActivity(); // the album's start comes first
            if (next != null && next.getComponent().getClassName().equals(CompletedActivity.class.getName())) {
                completed[0] = next;
            }
            return completed[0] != null;
        });
        assertNotNull(completed[0]);
        assertTrue(completed[0].getBooleanExtra("fromImageMatting", false));
        // The path extra holds a URI string, and Uri.getPath turns it back into a file path.
        File saved = new File(Uri.parse(completed[0].getStringExtra(TemplatePreviewActivity.KEY_FILE_PATH)).getPath());
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // Every JPEG begins with the bytes FF D8, its start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // The completed page is built from the very intent the save started, so this checks that
        // it can load and show the saved file.
        CompletedActivity result = Robolectric.buildActivity(CompletedActivity.class, completed[0]).setup().get();
        ImageView shown = result.findViewById(R.id.iv_made_result);
        waitFor(() -> shown.getDrawable() != null);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertNotNull(shown.getDrawable());
    }
}
