/*
 * Stores a solid red picture's path in the preferences, builds the wallpaper engine, and gives it
 * a holder whose canvas draws into a 200 by 300 bitmap. It then reads a pixel to see that the
 * picture was painted. The engine helper also fills the engine's system connection field, which
 * the service would otherwise receive from the system.
 */
package com.quaronia.wallpaper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import unnamed.PreferenceStore;

/** The live wallpaper paints the picture chosen in its settings onto the wallpaper surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NiceStaticWallpaperServiceTest {

    @Test
    public void drawsTheChosenPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wallpaper.png");
        Bitmap red = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The engine finds the picture through this stored path, so the path must be written
        // before the engine starts.
        PreferenceStore.putString("wallpaperPath", picture.getPath());

        WallpaperService.Engine engine = engine();

        Bitmap screen = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = new CanvasHolder(new Canvas(screen));
        // Called in the order the system uses: engine creation first, then the surface.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);

        // (5, 5) lies inside the 20 by 40 picture even if it is drawn unscaled at the top left
        // corner.
        assertEquals(Color.RED, screen.getPixel(5, 5));
    }

    /** The service's engine with the connection the system hands it; here one that is not a preview. */
    public static WallpaperService.Engine engine() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(NiceStaticWallpaperService.class).onCreateEngine();
        // The connection field is private to the engine, so it is reached by reflection.
        Field connection = WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
        connection.setAccessible(true);
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        // allocateInstance makes an object of the field's type without running a constructor, so
        // every field in it is zero, false or null.
        connection.set(engine, unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, connection.getType()));
        return engine;
    }

    /** A surface holder whose canvas draws into a bitmap. */
    private static class CanvasHolder implements SurfaceHolder {
        private final Canvas canvas;

        CanvasHolder(Canvas canvas) {
            this.canvas = canvas;
        }

        /**
         * Each lock returns the same canvas and posting does nothing, so whatever the engine draws
         * stays in the test's bitmap.
         */
        @Override public Canvas lockCanvas() { return canvas; }
        @Override public Canvas lockCanvas(Rect dirty) { return canvas; }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Matches the 200 by 300 bitmap behind the canvas.
         */
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 200, 300); }
        @Override public Surface getSurface() { return null; }
    }
}
