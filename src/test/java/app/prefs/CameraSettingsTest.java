/*
 * Checks that CameraSettings keeps picture sizes: clearing its static instance by reflection makes
 * getInstance build a new object, which must read back what the old one stored, while an unset or
 * cleared size reads as null.
 */
package app.prefs;

import static org.junit.Assert.*;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    @Test
    public void sizesSurviveTheJsonRoundTripAndUnsetStaysNull() {
        // Cleared first so that no instance left by another test carries state in.
        ReflectionHelpers.setStaticField(CameraSettings.class, "instance", null);
        CameraSettings settings = CameraSettings.getInstance(RuntimeEnvironment.getApplication());
        assertNull(settings.getFrontCameraPictureSize());

        // Camera.Size is an inner class, so sizes need a Camera; the shadow instance is made
        // without opening a camera.
        Camera camera = Shadow.newInstanceOf(Camera.class);
        settings.setFrontCameraPictureSize(camera.new Size(1920, 1080));
        // a fresh instance reads what was stored
        ReflectionHelpers.setStaticField(CameraSettings.class, "instance", null);
        settings = CameraSettings.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(camera.new Size(1920, 1080), settings.getFrontCameraPictureSize());
        assertNull(settings.getBackCameraPictureSize());

        settings.setFrontCameraPictureSize(null);
        assertNull(settings.getFrontCameraPictureSize());
    }
}
