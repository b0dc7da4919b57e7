/*
 * The host's part of a run, not a test of the app: starts the stand-in server on the loopback and
 * points the app at it, resolves the launcher activity from the manifest, starts it as a launcher
 * does, lets the main thread run for a few seconds while
 * following each page the app starts, then prints the page that is showing with the texts on it
 * (and on a dialog over it) and writes its screenshot to target/screenshots/<page>.png. When the
 * privacy dialog is up, it agrees, as the person at the device would, and runs on to the next page.
 * Run: mvn -B -o -q -pl app -am test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.quaronia.finevideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quaronia.finevideo.http.RetrofitHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        AppServer server = new AppServer(0);
        server.start();
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.port());
        try {
            runApp();
        } finally {
            server.stop();
        }
    }

    private void runApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity page = runOn(app, start(intent));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            // The privacy dialog: the person at the device agrees, and the app goes on.
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            runOn(app, page);
        }
    }

    /** Lets the main thread run, following each page the app starts, then prints the last one. */
    private Activity runOn(Application app, Activity page) throws Exception {
        for (int step = 0; step < 10; step++) {
            Thread.sleep(100); // real time for the answers of the server, which come on other threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) page = start(next);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(page.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collectTexts(dialog.getWindow().getDecorView(), texts);
        System.out.println("Showing: " + page.getClass().getName());
        System.out.println("Texts:" + texts);
        System.out.println("Screenshot: " + screenshot(page));
        return page;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    private static File screenshot(Activity page) throws Exception {
        View root = page.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + page.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
