/*
 * Boots the app in Robolectric and leaves a picture of its first screen. Each content provider the
 * package declares is created before the launcher activity is built, so the providers already
 * exist while that activity is set up. The main looper is then pushed forward in small steps,
 * letting posted and background work settle before the decor view is drawn. The printed line
 * counts only dialogs still showing.
 */
package com.syvono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android's launcher does, with Robolectric as the device: the MAIN/LAUNCHER
 * activity of the manifest, after the manifest's content providers. Its window goes to
 * target/start.png. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Class.forName throws if a declared provider class is not on the classpath. The unchecked
        // cast takes it for granted that every name is a ContentProvider subclass.
        for (ProviderInfo provider : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when nothing matches MAIN/LAUNCHER in this package, and the
        // next line would then throw NullPointerException.
        ResolveInfo launcher = pm.resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are attached and laid out.
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.activityInfo.name), launch).setup().get();
        // 40 rounds of 50 ms advance 2 seconds of looper time, and each round also sleeps 10 ms of
        // real time. Threads that post back to the main thread get a chance to run between rounds.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }

        View window = activity.getWindow().getDecorView();
        // The size comes from the last layout. createBitmap throws IllegalArgumentException if
        // either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int dialogs = 0;
        // getShownDialogs can still list dialogs that were dismissed, so isShowing picks out the
        // ones left on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialogs += dialog.isShowing() ? 1 : 0;
        }
        System.out.println("Screen up: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\""
                + (dialogs > 0 ? ", with " + dialogs + " dialog(s) over it" : "")
                + "; window drawn to " + png.getAbsolutePath());
    }
}
