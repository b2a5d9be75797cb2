/*
 * Checks with Robolectric that a drag inside CropView's crop region moves it and a drag on its
 * corner resizes it, both kept within the bitmap. Pixels are painted with their own coordinates,
 * so a cropped pixel's colour shows where the region starts.
 */
package com.app.greenapp.nightselfiecamera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewTest {

    /**
     * Down, one move and up share one timestamp, so the view sees a single jump from start to end.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void insideMovesTheRegionAndCornersStayWithinTheBitmap() {
        CropView view = new CropView(RuntimeEnvironment.getApplication(), null);
        assertNull(view.getCroppedBitmap());
        // Each pixel's red and green tell its x and y.
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 50; y++)
            for (int x = 0; x < 100; x++)
                bitmap.setPixel(x, y, Color.rgb(x, y, 0));
        view.setBitmap(bitmap);
        // Fitted at scale 2 into 200x200: the bitmap spans y 50 to 150.
        view.layout(0, 0, 200, 200);

        // The region's top left quarter of the bitmap, as a corner drag leaves it.
        ReflectionHelpers.<RectF>getField(view, "crop").set(0, 0, 50, 25);

        // View (50,74) is bitmap (25,12), inside the region; the (60,200) shift is (30,100) in
        // bitmap pixels, but the 25-high region is expected to stop at top 25, at the bitmap's
        // bottom edge.
        drag(view, 50, 74, 110, 274);
        Bitmap cropped = view.getCroppedBitmap();
        assertEquals(50, cropped.getWidth());
        assertEquals(Color.rgb(30, 25, 0), cropped.getPixel(0, 0));

        // View (60,100) is the region's top left corner, bitmap (30,25); dragged past the origin,
        // it is expected to stop at (0,0).
        drag(view, 60, 100, -100, -100);
        cropped = view.getCroppedBitmap();
        assertEquals(80, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(Color.rgb(0, 0, 0), cropped.getPixel(0, 0));
    }
}
