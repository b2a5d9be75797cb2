/*
 * Builds the two-entry screen flash submenu, on then off, and checks one of them from the stored
 * flash flag. Each action saves the flag, moves the check to its own entry and writes on or off
 * into the parent screen flash entry's summary, so the settings list reflects the change.
 */
package camera.ui;

import app.prefs.CameraSettings;
import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ScreenFlashOptions {

    public static MenuGroup buildScreenFlashOptions(
            final MainActivity activity,
            final MenuGroup parent,
            final MenuItem screenFlashItem) {

        MenuGroup menu = new MenuGroup();
        menu.setParent(parent);
        menu.setTitle(activity.getString(R.string.screen_flash_lbl));

        List<MenuItem> items = new ArrayList<>();

        boolean flashEnabled = CameraSettings.getInstance(activity).getFlash();

        // Both items exist before either action is set because each action unchecks the other,
        // which the anonymous classes reach through these final locals.
        final MenuItem onItem = new MenuItem();
        final MenuItem offItem = new MenuItem();

        onItem.setTitle(activity.getString(R.string.on));
        onItem.setChecked(flashEnabled);
        onItem.setAction(new Runnable() {

            @Override
            public void run() {

                CameraSettings.getInstance(activity).setFlash(true);

                onItem.setChecked(true);
                offItem.setChecked(false);

                screenFlashItem.setSummary(activity.getString(R.string.on));
            }
        });
        items.add(onItem);

        offItem.setTitle(activity.getString(R.string.off));
        offItem.setChecked(!flashEnabled);
        offItem.setAction(new Runnable() {

            @Override
            public void run() {

                CameraSettings.getInstance(activity).setFlash(false);

                offItem.setChecked(true);
                onItem.setChecked(false);

                screenFlashItem.setSummary(activity.getString(R.string.off));
            }

        });
        items.add(offItem);

        menu.setItems(items);

        return menu;
    }
}
