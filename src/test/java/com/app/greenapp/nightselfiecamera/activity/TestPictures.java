package com.app.greenapp.nightselfiecamera.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import app.util.FileShareHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Pictures for the screen tests: 160x80 JPEGs of red, green / blue, white quadrants. */
final class TestPictures {

    /**
     * Writes a picture into the app's photo folder and sets its modified time in milliseconds.
     */
    static File write(String name, long modified) throws Exception {
        // External storage, the FileProvider's root, is new for each test: FileProvider must
        // forget the roots it has kept.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Bitmap bitmap = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        int[] colors = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF};
        // Rows 0-39 take red or green, rows 40-79 blue or white; columns under 80 take the first
        // of each pair. So (150, 79) is white and (150, 5) is green.
        for (int y = 0; y < 80; y++)
            for (int x = 0; x < 160; x++)
                bitmap.setPixel(x, y, colors[(y < 40 ? 0 : 2) + (x < 80 ? 0 : 1)]);
        File file = new File(FileShareHelper.getPhotoDir(RuntimeEnvironment.getApplication()), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // setLastModified returns false when the time was not set, so no test runs on the file's
        // write time.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    static Bitmap read(File file) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Runs the main looper until the condition holds, for background loads (Glide). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, before the final check fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Asserts a colour within a tolerance per channel. */
    static void assertColor(int r, int g, int b, int color) {
        String msg = Integer.toHexString(color);
        // Each channel must be within 29 of the expected value; the message gives the colour in
        // hex.
        assertTrue(msg, Math.abs(r - (color >> 16 & 255)) < 30
                && Math.abs(g - (color >> 8 & 255)) < 30 && Math.abs(b - (color & 255)) < 30);
    }
}
