package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapScalerTest {

    /** A picture of four coloured quadrants. */
    private static Bitmap quadrants(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] colors = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF};
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bitmap.setPixel(x, y, colors[(y < h / 2 ? 0 : 2) + (x < w / 2 ? 0 : 1)]);
        return bitmap;
    }

    @Test
    public void rotationAndFlipsGiveWhatThePreviewShows() {
        Bitmap source = quadrants(20, 20);
        for (int angle : new int[]{0, 90, 180, 270}) {
            for (int x : new int[]{0, 180}) {
                for (int y : new int[]{0, 180}) {
                    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
                    ImageView preview = new ImageView(parent.getContext());
                    preview.setScaleType(ImageView.ScaleType.FIT_XY);
                    preview.setImageBitmap(source);
                    parent.addView(preview, new FrameLayout.LayoutParams(20, 20));
                    parent.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
                    parent.layout(0, 0, 20, 20);
                    preview.setRotationX(x);
                    preview.setRotationY(y);
                    preview.setRotation(-angle);
                    Bitmap shown = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                    parent.draw(new Canvas(shown));

                    Bitmap saved = BitmapScaler.applyRotation3D(source, x, y, angle);
                    String at = angle + "/" + x + "/" + y;
                    for (int p : new int[]{5, 15}) {
                        for (int q : new int[]{5, 15}) {
                            assertEquals(at, Integer.toHexString(shown.getPixel(p, q)), Integer.toHexString(saved.getPixel(p, q)));
                        }
                    }
                }
            }
        }
    }

    @Test
    public void scalesDownKeepingTheRatioAndGrowsTheCanvasToHoldTheRotation() {
        Bitmap source = quadrants(100, 50);
        Bitmap scaled = BitmapScaler.scaleToMax(source, 40);
        assertEquals(40, scaled.getWidth());
        assertEquals(20, scaled.getHeight());
        assertSame(source, BitmapScaler.scaleToMax(source, 100));
        assertNull(BitmapScaler.scaleToMax(null, 100));
        Bitmap turned = BitmapScaler.applyRotation3D(source, 0, 0, 90);
        assertEquals(50, turned.getWidth());
        assertEquals(100, turned.getHeight());
        assertEquals(106, BitmapScaler.applyRotation3D(source, 0, 0, 45).getWidth(), 1);
        assertNull(BitmapScaler.decode(new byte[]{1, 2, 3}));
    }
}
