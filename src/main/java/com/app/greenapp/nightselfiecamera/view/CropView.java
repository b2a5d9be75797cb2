/*
 * setBitmap resets the crop to the whole image, and onDraw fits the bitmap centred in the view and
 * draws the crop through the same matrix. onTouchEvent maps touches back to bitmap pixels with
 * that scale and offset, grabs a corner or the body on press, and resizes or moves the rectangle
 * on drag; getCroppedBitmap cuts the chosen area from the original bitmap.
 */
package com.app.greenapp.nightselfiecamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop rectangle: dragging inside the rectangle moves
 * it, dragging one of its corners resizes it. The rectangle is kept in bitmap pixels.
 */
public class CropView extends View {
    private static final float TOUCH_RADIUS = 40f;
    private static final float MIN_SIZE = 20f;

    private Bitmap bitmap;
    private final RectF crop = new RectF();
    private final Matrix toView = new Matrix();
    private final Paint paint = new Paint();
    /**
     * Grabbed corner, -1 for none: even indexes use the left edge and odd the right; 0 and 1 use
     * the top, 2 and 3 the bottom.
     */
    private int corner = -1;
    private boolean moving;
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /**
     * @return the region under the rectangle in bitmap pixels, or null without a bitmap
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        // Edges are rounded one by one and the size is taken from the rounded edges, e.g. left
        // 10.6 and right 50.4 give x 11 and width 39.
        int left = Math.round(crop.left), top = Math.round(crop.top);
        return Bitmap.createBitmap(bitmap, left, top, Math.round(crop.right) - left, Math.round(crop.bottom) - top);
    }

    /**
     * Fit-inside scale: a 160x80 bitmap in a 400x400 view gives min(2.5, 5) = 2.5.
     */
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float scale = scale();
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, toView, null);
        RectF rect = new RectF();
        toView.mapRect(rect, crop);
        canvas.drawRect(rect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0 and scale() would be 0, which the divisions below cannot
        // take, so such touches are refused.
        if (bitmap == null || getWidth() == 0) return false;
        float scale = scale();
        // Touches are taken into bitmap pixels.
        float x = (event.getX() - (getWidth() - bitmap.getWidth() * scale) / 2) / scale;
        float y = (event.getY() - (getHeight() - bitmap.getHeight() * scale) / 2) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float radius = TOUCH_RADIUS / scale;
                corner = -1;
                // Every corner is tested and the last match wins, so on a very small crop a higher
                // index is picked.
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - (i % 2 == 0 ? crop.left : crop.right)) < radius
                            && Math.abs(y - (i < 2 ? crop.top : crop.bottom)) < radius) {
                        corner = i;
                    }
                }
                // A press away from the corners and outside the rectangle starts no drag; later
                // moves then only repaint.
                moving = corner < 0 && crop.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    float min = MIN_SIZE / scale;
                    // Each edge stays inside the bitmap and at least min from its opposite edge,
                    // so the rectangle cannot turn inside out.
                    if (corner % 2 == 0) crop.left = clamp(x, 0, crop.right - min);
                    else crop.right = clamp(x, crop.left + min, bitmap.getWidth());
                    if (corner < 2) crop.top = clamp(y, 0, crop.bottom - min);
                    else crop.bottom = clamp(y, crop.top + min, bitmap.getHeight());
                } else if (moving) {
                    // The step is cut to keep the whole rectangle in the bitmap: with left at 5, a
                    // drag of -20 moves it only -5.
                    crop.offset(clamp(x - lastX, -crop.left, bitmap.getWidth() - crop.right),
                            clamp(y - lastY, -crop.top, bitmap.getHeight() - crop.bottom));
                }
                invalidate();
                break;
            default:
                corner = -1;
                moving = false;
        }
        // Stored on every event, the press included, so the first move's step is measured from the
        // press point.
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
