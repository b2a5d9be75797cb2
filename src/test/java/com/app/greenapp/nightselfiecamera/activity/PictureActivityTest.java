/*
 * Tests of the picture screen, each run on a fresh 160x80 JPEG of four coloured quadrants that is
 * written before the test and passed in the "path" extra. Native graphics mode makes JPEG decoding
 * and encoding real, so the pixel checks on the shared copy mean something. One helper clicks a
 * control and returns the view of the dialog fragment it opened. Another presses the dialog's
 * share button and takes the stream URI out of the chooser's wrapped send intent.
 */
package com.app.greenapp.nightselfiecamera.activity;

import static com.app.greenapp.nightselfiecamera.activity.TestPictures.assertColor;
import static com.app.greenapp.nightselfiecamera.activity.TestPictures.read;
import static com.app.greenapp.nightselfiecamera.activity.TestPictures.waitFor;
import static com.app.greenapp.nightselfiecamera.activity.TestPictures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.greenapp.nightselfiecamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureActivityTest {
    private File picture;
    private PictureActivity activity;

    @Before
    public void start() throws Exception {
        // The modification time is set to a fixed value.
        picture = write("IMG_a.jpg", 1000000L);
        Intent intent = new Intent().putExtra("path", picture.getAbsolutePath());
        activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
    }

    /** Clicks a control of the screen and returns the view of the dialog it opens. */
    private View open(int control, String tag) {
        activity.findViewById(control).performClick();
        // The idle lets the dialog fragment's transaction commit, so the lookup by tag can find
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private Uri sharedStream(View dialog) {
        dialog.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser, and the real send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void showsThePictureAndEditOpensTheEditor() throws Exception {
        final ImageView image = (ImageView) activity.findViewById(R.id.image_view);
        // The image is loaded in the background, so the test idles and polls until a drawable is
        // set.
        waitFor(() -> image.getDrawable() != null);
        activity.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), edit.getStringExtra("path"));
    }

    @Test
    public void sharesThePictureWithOrWithoutTheDateBand() throws Exception {
        View dialog = open(R.id.share, "share");
        // With the details box unchecked, the original file itself is shared.
        assertEquals(picture.getName(), sharedStream(dialog).getLastPathSegment());

        ((CheckBox) dialog.findViewById(R.id.share_details_checkbox)).setChecked(true);
        // With the box checked, a new file with another name in the same folder is shared.
        String banded = sharedStream(dialog).getLastPathSegment();
        assertNotEquals(picture.getName(), banded);
        Bitmap copy = read(new File(picture.getParentFile(), banded));
        // The band darkens the bottom of the white quadrant; the top stays as it was.
        assertColor(255, 255, 255, read(picture).getPixel(150, 79));
        // The red channel, shifted down by 16, must be more than 60 away from 255 at the white
        // quadrant's bottom row.
        assertNotEquals(255, copy.getPixel(150, 79) >> 16 & 255, 60);
        assertColor(0, 255, 0, copy.getPixel(150, 5));
    }

    @Test
    public void detailsShowTheFile() {
        View dialog = open(R.id.details, "picture_details");
        assertEquals(picture.getName(), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The resolution is the written bitmap's width by height.
        assertEquals("160x80", ((TextView) dialog.findViewById(R.id.resolution)).getText().toString());
    }
}
