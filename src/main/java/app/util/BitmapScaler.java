package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Bitmap decoding, scaling and the editor's pixel edits. The edits give the pixels that the
 * editor's preview shows through view transforms and colour filters.
 */
public class BitmapScaler {

    /**
     * @return the decoded bitmap, or null when the data can't be decoded or memory runs out
     */
    public static Bitmap decode(byte[] data) {
        try {
            // data must not be null. Undecodable data also gives null, because BitmapFactory
            // returns null then.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales down so the longer side is at most max, keeping the ratio; a bitmap already small
     * enough is returned as it is.
     */
    public static Bitmap scaleToMax(Bitmap bitmap, float max) {
        if (bitmap == null) return null;
        // E.g. 4000x3000 with max 2000 gives scale 0.5 and a 2000x1500 result.
        float scale = max / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) return bitmap;
        // The floor of 1 keeps a very thin side from rounding to 0, which createScaledBitmap
        // rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Bakes in what a view shows with setRotationX(x), setRotationY(y) and setRotation(-angle):
     * the plane rotation comes first, then 180 about X mirrors top-bottom and 180 about Y mirrors
     * left-right. The result is as large as the rotated bitmap needs.
     */
    public static Bitmap applyRotation3D(Bitmap bitmap, float x, float y, float angle) {
        Matrix matrix = new Matrix();
        // Rotate first, then mirror, matching the view's order. Only exactly 180 mirrors; any
        // other x or y is ignored.
        matrix.postRotate(-angle);
        matrix.postScale(y == 180 ? -1 : 1, x == 180 ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap applySaturation(Bitmap bitmap, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // 0 gives greys, 1 leaves colours unchanged.
        matrix.setSaturation(saturation);
        return applyColorFilter(bitmap, new ColorMatrixColorFilter(matrix));
    }

    public static Bitmap applyColorFilter(Bitmap bitmap, ColorFilter filter) {
        // Always a new ARGB_8888 bitmap of the same size; the source is left as it is.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
