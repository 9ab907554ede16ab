/*
 * Runs the app's launch in one Robolectric test with native graphics, so drawing produces real
 * pixels. Each step needs the one before: the permission request is read only after the looper has
 * advanced, and the home intent only after the permission result is delivered by hand. The home
 * activity is built from that same intent, and its decor view is measured, laid out and drawn at a
 * fixed phone size.
 */
package com.quanerix.photocompressor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches SplashActivity as Android would, lets its 1 s timer run,
 * grants the storage permission as a user does, lands on the home screen, prints its visible texts
 * and writes its screenshot to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(com.quanerix.PhotoCompressorAndResizer.R.id.txt_splash)).getText());
        // idleFor moves the paused main looper's clock 1 s ahead and runs the splash's delayed
        // task.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Grants in the shadow application first so later permission checks pass, then delivers
        // the result the system would.
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The permission prompt was started first; then comes the home screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Skips started intents until one targets MainActivity; an intent with no component is
        // skipped too. If the queue empties first, next is null and the loop ends in a
        // NullPointerException.
        while (!MainActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The found intent is passed to buildActivity, so MainActivity gets the same extras and
        // flags as a real launch.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = home.getWindow().getDecorView();
        System.out.println("Home screen texts:");
        printTexts(root);
        // Exact 1080×1920 specs give the decor view a phone-sized frame; without a measure and
        // layout pass the views have no size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory the test runs in, and the target
        // folder must already exist or opening the stream fails.
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, printing each non-empty TextView's text with newlines shown
     * as " / ". A view that is not VISIBLE is skipped along with all its children, so hidden
     * sections print nothing. Buttons print too, since they extend TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
