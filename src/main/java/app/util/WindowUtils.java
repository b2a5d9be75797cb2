package app.util;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtils {
    /**
     * Sets the brightness of the activity's window only, from 0 (dark) to 1 (full).
     */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A negative value hands control back to the system setting.
        params.screenBrightness = brightness;
        // The change applies only once the attributes are set back on the window.
        activity.getWindow().setAttributes(params);
    }
}
