/*
 * Runs EditActivity in Robolectric on a test picture that TestPictures writes and that is passed
 * by path. The first test applies a filter, saturation, rotation, flip and crop through the real
 * controls and dialogs, then saves and checks the file's size and pixels and how PictureActivity
 * shows it. The second checks that back asks about saving and that cancel closes the editor.
 */
package com.app.greenapp.nightselfiecamera.activity;

import static com.app.greenapp.nightselfiecamera.activity.TestPictures.assertColor;
import static com.app.greenapp.nightselfiecamera.activity.TestPictures.read;
import static com.app.greenapp.nightselfiecamera.activity.TestPictures.waitFor;
import static com.app.greenapp.nightselfiecamera.activity.TestPictures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.view.CropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    private EditActivity activity;

    @Before
    public void start() throws Exception {
        File picture = write("IMG_a.jpg", 1000000L);
        // Granted before the activity is built, so any permission check during setup already
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("path", picture.getAbsolutePath());
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        final RecyclerView filters = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // setup can return before the filter adapter is set; waitFor keeps checking until it is.
        waitFor(() -> filters.getAdapter() != null);
    }

    /** Clicks a control of the editor and returns the view of the dialog it opens. */
    private View open(int control, String tag) {
        // Fragment transactions run asynchronously, so the main looper is idled before the dialog
        // fragment is looked up by tag.
        activity.findViewById(control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with equal down and event times, sent through normal dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void savesThePictureAsThePreviewShowsIt() throws Exception {
        RecyclerView filters = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Scrolling first lays out position 4, so its view holder exists for the click.
        filters.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        filters.findViewHolderForAdapterPosition(4).itemView.performClick();
        SeekBar saturation = (SeekBar) activity.findViewById(R.id.saturation_seekbar);
        saturation.setProgress(5);
        // setProgress from code does not call onStopTrackingTouch, so the listener is invoked here
        // the way a finished drag would invoke it.
        shadowOf(saturation).getOnSeekBarChangeListener().onStopTrackingTouch(saturation);

        View rotate = open(R.id.rotate, "rotate");
        // Nine left turns end where one does, which the -90 preview rotation below confirms.
        for (int i = 0; i < 9; i++) rotate.findViewById(R.id.rotate_left).performClick();
        rotate.findViewById(R.id.done).performClick();
        View flip = open(R.id.flip, "flip");
        flip.findViewById(R.id.vertical).performClick();
        flip.findViewById(R.id.done).performClick();
        ImageView preview = (ImageView) activity.findViewById(R.id.image_view);
        assertEquals(-90f, preview.getRotation(), 0);
        assertEquals(180f, preview.getRotationY(), 0);

        // Drags the crop's top left corner to three quarters of the width: the right quarter stays.
        View crop = open(R.id.crop, "crop");
        CropView cropView = (CropView) crop.findViewById(R.id.crop_view);
        // The same fit-and-centre math as CropView, for a 160x80 bitmap, gives the view position
        // of the bitmap's top left corner.
        float scale = Math.min(cropView.getWidth() / 160f, cropView.getHeight() / 80f);
        float left = (cropView.getWidth() - 160 * scale) / 2, top = (cropView.getHeight() - 80 * scale) / 2;
        touch(cropView, MotionEvent.ACTION_DOWN, left, top);
        // Starting exactly on the corner grabs it; moving 120 bitmap pixels to the right puts the
        // left edge at 120 of 160, keeping 40 columns.
        touch(cropView, MotionEvent.ACTION_MOVE, left + 120 * scale, top);
        touch(cropView, MotionEvent.ACTION_UP, left + 120 * scale, top);
        crop.findViewById(R.id.done).performClick();

        activity.findViewById(R.id.save).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The kept green over white quarter, turned left and mirrored: white, green side by side,
        // inverted to black, magenta and half desaturated.
        Bitmap saved = read(new File(opened.getStringExtra("path")));
        // The kept 40x80 strip, turned a quarter, is 80 wide and 40 high; the pixels at x 20 and x
        // 60 sample its two halves.
        assertEquals(80, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertColor(0, 0, 0, saved.getPixel(20, 20));
        assertColor(164, 36, 164, saved.getPixel(60, 20));

        // The save intent is replayed into a real PictureActivity to check how it presents the
        // result.
        PictureActivity result = Robolectric.buildActivity(PictureActivity.class, opened).setup().get();
        assertEquals(View.GONE, result.findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void backAsksToSaveOrExit() {
        activity.onBackPressed();
        // The latest dialog is the question that back just opened.
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.save_before_exit),
                ((TextView) question.findViewById(R.id.question)).getText().toString());
        question.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
