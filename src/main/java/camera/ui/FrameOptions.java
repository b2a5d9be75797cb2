/*
 * Builds the frame submenu with an off entry and small, medium and large entries, checked from the
 * stored brightness flag and frame size (1, 2 or 3). Choosing an entry saves those settings and
 * shows or hides the activity's overlay. It then moves the single check mark to that entry and
 * rewrites the summary of the parent frame entry passed in, so the settings list shows the choice
 * without being rebuilt.
 */
package camera.ui;

import app.prefs.CameraSettings;
import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FrameOptions {

    /**
     * frameItem is the parent list's entry, and every action here changes its summary, so callers
     * must pass the instance they display.
     */
    public static MenuGroup buildFrameOptions(
            final MainActivity activity,
            final MenuGroup parent,
            final MenuItem frameItem) {

        MenuGroup menu = new MenuGroup();
        menu.setParent(parent);
        menu.setTitle(activity.getString(R.string.frame_lbl));

        List<MenuItem> items = new ArrayList<>();

        // When the flag is false only off is checked. When it is true the size picks the entry:
        // size 2 checks medium, and a size outside 1 to 3 leaves all four unchecked.
        boolean enabled = CameraSettings.getInstance(activity).getBrightness();

        // All four items are created before any action is set because each action unchecks the
        // other three, and the anonymous classes reach them only through these final locals.
        final MenuItem offItem = new MenuItem();
        final MenuItem smallItem = new MenuItem();
        final MenuItem mediumItem = new MenuItem();
        final MenuItem largeItem = new MenuItem();

        offItem.setTitle(activity.getString(R.string.off));
        offItem.setChecked(!enabled);
        offItem.setAction(new Runnable() {
            @Override
            public void run() {
                // Off clears only the flag and leaves the stored frame size untouched.
                CameraSettings.getInstance(activity).setBrightness(false);
                activity.setOverlayVisible(false);

                offItem.setChecked(true);
                smallItem.setChecked(false);
                mediumItem.setChecked(false);
                largeItem.setChecked(false);

                frameItem.setSummary(activity.getString(R.string.off));
            }
        });
        items.add(offItem);

        smallItem.setTitle(activity.getString(R.string.small));
        smallItem.setChecked(
                enabled &&
                        CameraSettings.getInstance(activity).getFrameSize() == 1
        );
        smallItem.setAction(new Runnable() {
            @Override
            public void run() {
                // Each sized choice sets the flag back to true along with its size, so the
                // submenu, which is rebuilt on every open, checks it next time. The overlay is
                // made visible before attachOverlay is called.
                CameraSettings.getInstance(activity).setBrightness(true);
                CameraSettings.getInstance(activity).setFrameSize(1);

                activity.setOverlayVisible(true);
                activity.attachOverlay();

                offItem.setChecked(false);
                smallItem.setChecked(true);
                mediumItem.setChecked(false);
                largeItem.setChecked(false);

                frameItem.setSummary(activity.getString(R.string.small));
            }
        });
        items.add(smallItem);

        mediumItem.setTitle(activity.getString(R.string.medium));
        mediumItem.setChecked(
                enabled &&
                        CameraSettings.getInstance(activity).getFrameSize() == 2
        );
        mediumItem.setAction(new Runnable() {
            @Override
            public void run() {
                CameraSettings.getInstance(activity).setBrightness(true);
                CameraSettings.getInstance(activity).setFrameSize(2);

                activity.setOverlayVisible(true);
                activity.attachOverlay();

                offItem.setChecked(false);
                smallItem.setChecked(false);
                mediumItem.setChecked(true);
                largeItem.setChecked(false);

                frameItem.setSummary(activity.getString(R.string.medium));
            }
        });
        items.add(mediumItem);

        largeItem.setTitle(activity.getString(R.string.large));
        largeItem.setChecked(
                enabled &&
                        CameraSettings.getInstance(activity).getFrameSize() == 3
        );
        largeItem.setAction(new Runnable() {
            @Override
            public void run() {
                CameraSettings.getInstance(activity).setBrightness(true);
                CameraSettings.getInstance(activity).setFrameSize(3);

                activity.setOverlayVisible(true);
                activity.attachOverlay();

                offItem.setChecked(false);
                smallItem.setChecked(false);
                mediumItem.setChecked(false);
                largeItem.setChecked(true);

                frameItem.setSummary(activity.getString(R.string.large));
            }
        });
        items.add(largeItem);

        // The list order off, small, medium, large is the order the entries appear in.
        menu.setItems(items);

        return menu;
    }
}
