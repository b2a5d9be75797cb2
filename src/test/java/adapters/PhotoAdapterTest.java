package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.util.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoAdapterTest {
    private final StringBuilder events = new StringBuilder();

    @Test
    public void selectionRules() {
        Context context = RuntimeEnvironment.getApplication();
        PhotoAdapter adapter = new PhotoAdapter(context, 3,
                Arrays.asList(new File("IMG_a.jpg"), new File("VID_b.mp4")), new PhotoAdapter.PhotoListener() {
            public void onSelectionStarted() {
                events.append("started ");
            }

            public void onSelectionChanged(int count) {
                events.append(count).append(' ');
            }

            public void onPhotoClicked(File file) {
                events.append("open ").append(file.getName()).append(' ');
            }

            public void onPhotoLongClicked(File file) {
                events.append("play ").append(file.getName()).append(' ');
            }
        });
        FrameLayout parent = new FrameLayout(context);
        PhotoAdapter.ViewHolder[] cells = new PhotoAdapter.ViewHolder[2];
        for (int i = 0; i < 2; i++) {
            cells[i] = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(cells[i], i);
        }
        View picture = cells[0].itemView, video = cells[1].itemView;
        assertEquals(ScreenUtils.getScreenWidth(context) / 3, picture.getLayoutParams().height);

        picture.performLongClick();
        video.performLongClick();
        video.performClick();
        picture.performClick();
        picture.performLongClick();
        assertEquals("started 1 play VID_b.mp4 2 1 2 ", events.toString());
        assertEquals(2, adapter.getSelected().size());

        adapter.setSelectionMode(false);
        assertFalse(adapter.isSelectionMode());
        assertTrue(adapter.getSelected().isEmpty());
        picture.performClick();
        assertTrue(events.toString().endsWith("open IMG_a.jpg "));
    }
}
