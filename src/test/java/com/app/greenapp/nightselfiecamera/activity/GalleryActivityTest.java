/*
 * Tests GalleryActivity on picture and video files written by TestPictures: newest-first order,
 * opening the pager at a tapped picture, long-press selection with delete and share, a long press
 * on a video playing it, and an empty gallery closing. Each test writes its files before start,
 * which builds the activity and idles the main looper so the grid is filled before cells are
 * looked up.
 */
package com.app.greenapp.nightselfiecamera.activity;

import static com.app.greenapp.nightselfiecamera.activity.TestPictures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.greenapp.nightselfiecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
    private GalleryActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works only for laid-out positions; these tests use at most three cells.
     */
    private View cell(int position) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsNewestFirstAndATapOpensThePagerAtThatPicture() throws Exception {
        write("IMG_a.jpg", 1000000L);
        // The second argument sets the order: b at 3000000 is newest, then c, then a.
        write("IMG_b.jpg", 3000000L);
        write("IMG_c.jpg", 2000000L);
        start();
        String[] newestFirst = {"IMG_b.jpg", "IMG_c.jpg", "IMG_a.jpg"};
        Intent opened = null;
        // Cells are clicked from last to first, so after the loop opened holds the intent from
        // cell 0.
        for (int i = 2; i >= 0; i--) {
            cell(i).performClick();
            opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(GalleryPictureActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(newestFirst[i], opened.getStringExtra("path"));
        }
        // Its path is swapped for the second picture, so the pager must start at index 1, which
        // shows that the pager finds the page from the path.
        opened.putExtra("path", newestFirst[1]);
        GalleryPictureActivity pager = Robolectric.buildActivity(GalleryPictureActivity.class, opened).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void longTapSelectsAndDeleteRemovesAfterYes() throws Exception {
        File older = write("IMG_a.jpg", 1000000L);
        File newer = write("IMG_b.jpg", 2000000L);
        start();
        // Delete stays hidden until something is selected.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.delete).getVisibility());
        // Cell 0 is the newer file, so only that one may disappear.
        cell(0).performLongClick();
        assertEquals(activity.getString(R.string.selected_lbl) + " 1", title());
        activity.findViewById(R.id.delete).performClick();
        // Delete asks first; yes on that dialog removes the selected file.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // An emptied selection restores the gallery title.
        assertEquals(activity.getString(R.string.title_gallery), title());
    }

    @Test
    public void shareSendsTheSelectedPictures() throws Exception {
        // taken in the same second: both are listed
        write("IMG_a.jpg", 1000000L);
        write("IMG_b.jpg", 1000000L);
        start();
        // After a long press starts selecting, a plain tap adds the other cell, making two.
        cell(1).performLongClick();
        cell(0).performClick();
        assertEquals(activity.getString(R.string.selected_lbl) + " 2", title());
        activity.findViewById(R.id.share).performClick();
        // The started intent is a chooser holding the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void longTapOnAVideoPlaysIt() throws Exception {
        write("IMG_a.jpg", 1000000L);
        File video = write("VID_b.mp4", 2000000L);
        start();
        // Cell 0 is the newer video; a long press on it plays it instead of selecting it, so the
        // title is unchanged.
        cell(0).performLongClick();
        assertEquals(activity.getString(R.string.title_gallery), title());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(video.getAbsolutePath(), opened.getStringExtra("path"));
        // The intent is replayed into VideoActivity to check that the shadow VideoView got the
        // path and was started.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, opened).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(video.getAbsolutePath(), videoView.getVideoPath());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    @Test
    public void anEmptyGalleryCloses() {
        // Nothing is written first, so the gallery has no files.
        start();
        assertTrue(activity.isFinishing());
        assertEquals("no photos", ShadowToast.getTextOfLatestToast());
    }
}
