package app.util;

import android.content.Context;

/**
 * Screen size in pixels and dp conversion, from the display metrics of the context's resources.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        // Follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // E.g. 16 dp at density 3.0 gives 48 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
