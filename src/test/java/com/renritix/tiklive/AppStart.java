/*
 * Starts the app server and calls PlayStore.install(), then launches whatever activity the
 * manifest marks as launcher under Robolectric and runs the main looper for about three seconds.
 * It then prints the visible text of the screen and of every dialog still showing, and writes a
 * PNG of the screen's view tree. launcher() is also used by AppStartTest; print and screenshot
 * only read views.
 */
package com.renritix.tiklive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README), not part of the test run: launches the manifest's launcher
 * activity under Robolectric with the server and Play Store stand-ins, prints what the screen and any dialog show, and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        appserver.AppServer.start();
        PlayStore.install();
        Activity activity = Robolectric.buildActivity(launcher()).setup().get();
        // Sixty rounds of idling the main looper, each followed by 50 ms of real sleep (about 3 s
        // in all), let background threads post their results before anything is printed.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("=== Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        // The shown-dialogs list can hold dialogs that have since closed, so only those still
        // showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            System.out.println("=== Dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        screenshot(activity.getWindow().getDecorView(), new File("target/screen.png"));
    }

    /** The launcher activity the manifest names, as Robolectric's package manager resolves it. */
    static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Takes the first match; with no launcher activity get(0) throws
        // IndexOutOfBoundsException.
        return Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
    }

    static void print(View view, String indent) {
        // A hidden view skips its whole subtree; children reuse the same indent, so the output is
        // a flat list.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint. A view with text prints it, an empty view with a hint prints
            // "(hint) " plus the hint, and a view with neither is skipped.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(hint) " + text.getHint();
            if (!shown.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    static void screenshot(View view, File file) {
        try {
            // Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero
            // width or height from a view that was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        } catch (Throwable e) {
            System.out.println("No screenshot: " + e);
        }
    }
}
