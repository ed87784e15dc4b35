/*
 * Gives Robolectric tests a mounted external storage under target, writes solid-color JPEG files
 * into it, and pumps the main looper until some asynchronous result appears. Tests call folder()
 * first, so that the app's media directory resolves under the shadowed storage and starts empty.
 * They then seed photos there with jpeg() and call await() to let posted work finish.
 */
package com.example.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.dalneza.utils.CommonUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: one storage folder for every test (FileProvider keeps its roots statically), photos made there, and waits. */
public class Photos {

    /** Points external storage at target/robolectric-sdcard, as on a device, and returns the app's emptied photo folder. */
    public static File folder() {
        // The same absolute path comes back on every call, so all tests share one folder.
        Path sd = Paths.get("target", "robolectric-sdcard").toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(sd);
        ShadowEnvironment.setExternalStoragePublicDirectory(sd);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = CommonUtils.getOutputMediaDir(RuntimeEnvironment.getApplication());
        // Only direct children are removed; a subfolder that still holds files fails to delete and
        // stays.
        for (File file : folder.listFiles())
            file.delete();
        return folder;
    }

    public static File jpeg(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel gets one color, so each photo is uniform.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90 on the 0–100 scale, and try-with-resources closes the stream even if
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs the main looper (Picasso and the grid's worker post back to it) until the condition holds, for 10 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each idling 50 ms of looper time (200 × 50 = 10 s) plus a real 20 ms
        // sleep that lets background threads progress.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so success on the last round is not reported as a
        // timeout.
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }
}
