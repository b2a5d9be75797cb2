package app.util;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;

/**
 * Turns a touch on the portrait preview into a camera focus and metering area.
 */
public class FocusOverlayHelper {

    /**
     * Told when the focus run ends; it does nothing unless the caller overrides it.
     */
    public static abstract class FocusListener implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    }

    private static final int AREA_HALF_SIZE = 100;

    /**
     * Focuses (and meters, where supported) on a square around the touch. Camera areas run from
     * -1000 to 1000 over the sensor; the preview shows the sensor turned to portrait, so the view's
     * vertical axis is the sensor's horizontal one.
     */
    public static void focus(Camera camera, MotionEvent event, View preview, FocusListener listener) {
        // A zero-sized preview would divide by zero below.
        if (camera == null || preview.getWidth() == 0 || preview.getHeight() == 0) {
            return;
        }
        // E.g. a touch at the view's centre gives (0, 0) and a rectangle from -100 to 100 on both
        // axes.
        int x = toAreaCoordinate(event.getY() / preview.getHeight());
        int y = toAreaCoordinate(1 - event.getX() / preview.getWidth());
        Rect rect = new Rect(x - AREA_HALF_SIZE, y - AREA_HALF_SIZE, x + AREA_HALF_SIZE, y + AREA_HALF_SIZE);
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                // 1000 is the highest area weight; with one area, only the rectangle itself
                // matters.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            }
            camera.setParameters(parameters);
            // Stops a run still in progress, so the new area takes effect.
            camera.cancelAutoFocus();
            camera.autoFocus(listener);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a fraction of the view (0..1) to the area scale, keeping the whole square inside it.
     */
    private static int toAreaCoordinate(float fraction) {
        // E.g. 0.25 gives 500 - 1000 = -500. The clamp to ±900 keeps the 200-wide square inside
        // ±1000.
        int value = Math.round(fraction * 2000) - 1000;
        return Math.max(-1000 + AREA_HALF_SIZE, Math.min(1000 - AREA_HALF_SIZE, value));
    }
}
