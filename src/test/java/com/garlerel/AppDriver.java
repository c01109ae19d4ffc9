/*
 * Runs the app under Robolectric with native graphics and saves what the last screen shows. After
 * the backend starts and ActSplash is built from a launcher intent, the main looper is advanced
 * one simulated second at a time, and whichever activity the app asked to start is built and
 * becomes the current screen. The final screen's decor view is drawn into a PNG and its visible
 * texts, headed by the activity class, are written beside it under target/.
 */
package com.garlerel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garlerel.yxsmarteducationlibrary.launch.splash.view.ActSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part only. Starts the backend stand-in, launches ActSplash as the
 * launcher does, starts each activity the app asks for, and saves the last screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {

    @Test
    public void run() throws Exception {
        AppRun.backend();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(ActSplash.class, launch).setup().get();
        // Twenty one-second steps; each step follows at most one queued start, so starts queued
        // together are followed in later steps.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(AppRun.app()).getNextStartedActivity();
            // Intents without an explicit component, such as implicit actions, are not started.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        View root = screen.getWindow().getDecorView();
        // Width and height are raised to at least 1 because createBitmap rejects a zero size,
        // which a decor view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String texts = screen.getClass().getName() + "\n" + AppRun.texts(root);
        Files.write(new File("target/screen.txt").toPath(), texts.getBytes(StandardCharsets.UTF_8));
        System.out.println("screen: target/screen.png, target/screen.txt\n" + texts);
    }
}
