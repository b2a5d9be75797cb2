/*
 * Tests CameraHelper's static helpers on hand-built Camera.Size lists: picking a preview size for
 * a screen, finding the widest size when it is 16:9, and formatting sizes and two-value ranges as
 * text.
 */
package app.util;

import static org.junit.Assert.*;

import android.hardware.Camera;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {

    private final Camera camera = Shadow.newInstanceOf(Camera.class);

    /**
     * Takes width, height pairs; the one shared Camera instance serves as the outer object of
     * every Size.
     */
    private List<Camera.Size> sizes(int... widthHeight) {
        Camera.Size[] sizes = new Camera.Size[widthHeight.length / 2];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = camera.new Size(widthHeight[2 * i], widthHeight[2 * i + 1]);
        }
        return Arrays.asList(sizes);
    }

    @Test
    public void previewSizeMatchesPortraitScreenRatioElseNearestHeight() {
        List<Camera.Size> choices = sizes(640, 480, 1280, 720, 1920, 1080, 2560, 1440);
        // 1080x1920 portrait is 16:9; of the 16:9 sizes the one whose short side is nearest 1080 wins
        assertSame(choices.get(2), CameraHelper.findBestPreviewSize(choices, 1080, 1920));
        // no size near 1:1, so only the height counts
        assertSame(choices.get(0), CameraHelper.findBestPreviewSize(choices, 500, 500));
        // A null list gives null rather than an exception.
        assertNull(CameraHelper.findBestPreviewSize(null, 1080, 1920));
    }

    @Test
    public void widest16by9SizeOnlyWhenTheWidestIs16by9() {
        // 1920x1080 is both the widest entry and 16:9, so it is returned.
        assertEquals(1920, CameraHelper.findWidest16by9Size(sizes(1280, 720, 1920, 1080, 1440, 1080)).width);
        // 2048x1536 is the widest but 4:3, so the answer is null although 1280x720 is 16:9.
        assertNull(CameraHelper.findWidest16by9Size(sizes(1280, 720, 2048, 1536)));
        assertNull(CameraHelper.findWidest16by9Size(null));
    }

    @Test
    public void sizesAndRangesAreShownPortraitWithTheirRatio() {
        // Printed in portrait order, so 1920x1080 comes out as 1080x1920 with the ratio 9:16.
        assertEquals("1080x1920 (9:16)", CameraHelper.formatSize(sizes(1920, 1080).get(0)));
        assertEquals("15000 - 30000", CameraHelper.formatRange(new int[]{15000, 30000}));
        assertEquals("", CameraHelper.formatRange(new int[]{15000}));
    }
}
