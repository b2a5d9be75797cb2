/*
 * Builds four views that form a colored frame along the edges of the camera preview, and slides
 * them in or out. The constructor sizes each strip from the stored frame setting and parks it just
 * off screen. It then tints the strips from the stored color index and shows or hides the frame
 * according to the stored brightness flag. show and hide animate between the parked and on-screen
 * positions, and the expanded flag records which position the strips hold. relayout resizes and
 * repositions without animation. Screen size lives in static fields, so all instances share the
 * last measured values.
 */
package app.camera;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.prefs.CameraSettings;
import app.util.ScreenUtils;
import app.util.ViewAnimations;

/**
 * Creates a camera overlay with a colored frame over the camera preview.
 * The overlay consists of four gradient views that slide in from the screen edges.
 */
public class ShutterOverlay {

    /**
     * Thickness of each strip in pixels: the height of the top and bottom views and the width of
     * the left and right views.
     */
    private int handleSize;
    private static int screenWidth;
    private static int screenHeight;
    private View topView;
    private View bottomView;
    private View leftView;
    private View rightView;
    private boolean expanded;
    private boolean ready;

    private ShutterOverlay() {
    }

    /**
     * Builds a shutter overlay.
     */
    public ShutterOverlay(Activity owner, RelativeLayout parentLayout) {
        // Runs before screenWidth is assigned below, so computeHandleSize measures the width
        // itself while the static field is still 0.
        handleSize = computeHandleSize(owner, CameraSettings.getInstance(owner).getFrameSize());
        screenWidth = ScreenUtils.getScreenWidth(owner);
        screenHeight = ScreenUtils.getScreenHeight(owner);
        // When start with empty preferences
        if (handleSize == -1) {
            handleSize = screenWidth / 10;
            CameraSettings.getInstance(owner).setFrameSize(handleSize);
        }
        topView = new View(owner);
        topView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, handleSize));
        topView.setX(0);
        // Each strip starts exactly one handleSize outside its edge, so it stays hidden until
        // show() moves it in.
        topView.setY(-handleSize);
        parentLayout.addView(topView);

        bottomView = new View(owner);
        bottomView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, handleSize));
        bottomView.setX(0);
        bottomView.setY(screenHeight);
        parentLayout.addView(bottomView);

        leftView = new View(owner);
        leftView.setLayoutParams(new RelativeLayout.LayoutParams(handleSize, screenHeight));
        leftView.setX(-handleSize);
        leftView.setY(0);
        parentLayout.addView(leftView);

        rightView = new View(owner);
        rightView.setLayoutParams(new RelativeLayout.LayoutParams(handleSize, screenHeight));
        rightView.setX(screenWidth);
        rightView.setY(0);
        parentLayout.addView(rightView);

        // The stored color setting is used directly as a ColorScale index, which must lie in 0..6.
        setColor(ColorScale.getInstance(owner).getColor(CameraSettings.getInstance(owner).getColor()));
        // ready must be set before show() or hide(), which do nothing while it is false. Since
        // expanded is still false, hide() here leaves the parked views in place.
        ready = true;
        if (CameraSettings.getInstance(owner).getBrightness()) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Defines the number of pixel for each size of frame.
     */
    private int computeHandleSize(Activity owner, int frameSetting) {
        // When default preferences set the screen width
        if (screenWidth == 0) {
            screenWidth = ScreenUtils.getScreenWidth(owner);
        }
        // Computes the frame size from cameraPreferences. small=1/10, medium=1/5, large=1/3
        switch (frameSetting) {
            // With a 1080-pixel-wide screen, setting 2 gives 216 pixels and setting 3 gives 360,
            // while setting 1 and any other value give 108.
            case 1:
                return screenWidth / 10;
            case 2:
                return screenWidth / 5;
            case 3:
                return screenWidth / 3;
            default:
                return screenWidth / 10;
        }
    }

    /**
     * Slides the frame views into the camera preview.
     */
    public void show() {
        // The guards make a repeated show() a no-op, so the animations are not restarted while the
        // frame is already in.
        if (ready && !expanded) {
            ViewAnimations.moveVertically(topView, 0);
            // The bottom and right strips end with their outer edge on the screen edge. For
            // example, a 1920-pixel-high screen with a 108-pixel strip moves the bottom strip to y
            // = 1812.
            ViewAnimations.moveVertically(bottomView, screenHeight - handleSize);
            ViewAnimations.moveHorizontally(leftView, 0);
            ViewAnimations.moveHorizontally(rightView, screenWidth - handleSize);
            expanded = true;
        }
    }

    /**
     * Moves the frame views out of the screen.
     */
    public void hide() {
        if (ready && expanded) {
            ViewAnimations.moveVertically(topView, -handleSize);
            ViewAnimations.moveVertically(bottomView, screenHeight);
            ViewAnimations.moveHorizontally(leftView, -handleSize);
            ViewAnimations.moveHorizontally(rightView, screenWidth);
            expanded = false;
        }
    }

    /**
     * Sets the frame tint color.
     */
    public void setColor(int color) {
        // Each gradient runs from the full color at its screen edge to transparent toward the
        // center, so the frame fades inward.
        topView.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color, Color.TRANSPARENT}));
        bottomView.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{color, Color.TRANSPARENT}));
        leftView.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{color, Color.TRANSPARENT}));
        rightView.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{color, Color.TRANSPARENT}));
    }

    /**
     * Updates the frame layout considering the saved preferences.
     */
    public void relayout(Activity owner) {
        // Only the thickness is recomputed; screenWidth and screenHeight keep their earlier
        // values.
        handleSize = computeHandleSize(owner, CameraSettings.getInstance(owner).getFrameSize());
        topView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, handleSize));
        topView.setX(0);
        // Views jump straight to the position that matches expanded, so a later show() or hide()
        // still starts from the right place.
        if (expanded) {
            topView.setY(0);
        } else {
            topView.setY(-handleSize);
        }
        bottomView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, handleSize));
        bottomView.setX(0);
        if (expanded) {
            bottomView.setY(screenHeight - handleSize);
        } else {
            bottomView.setY(screenHeight);
        }
        leftView.setLayoutParams(new RelativeLayout.LayoutParams(handleSize, screenHeight));
        if (expanded) {
            leftView.setX(0);
        } else {
            leftView.setX(-handleSize);
        }
        leftView.setY(0);
        rightView.setLayoutParams(new RelativeLayout.LayoutParams(handleSize, screenHeight));
        if (expanded) {
            rightView.setX(screenWidth - handleSize);
        } else {
            rightView.setX(screenWidth);
        }
        rightView.setY(0);
    }

}
