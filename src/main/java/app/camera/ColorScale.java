package app.camera;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.app.greenapp.nightselfiecamera.R;

/**
 * Returns a list of ARGB color for the modules to apply as frame color.
 */
public class ColorScale {

    /**
     * Built once from the first Context passed in. Later calls ignore their argument.
     */
    private static ColorScale instance;

    private int colors[];

    private ColorScale(Context context) {
        colors = new int[7];
        colors[0] = ContextCompat.getColor(context, R.color.scale_0);
        colors[1] = ContextCompat.getColor(context, R.color.scale_1);
        colors[2] = ContextCompat.getColor(context, R.color.scale_2);
        colors[3] = ContextCompat.getColor(context, R.color.scale_3);
        colors[4] = ContextCompat.getColor(context, R.color.scale_4);
        colors[5] = ContextCompat.getColor(context, R.color.scale_5);
        colors[6] = ContextCompat.getColor(context, R.color.scale_6);
    }

    public static synchronized ColorScale getInstance(Context context) {
        if (instance == null) {
            instance = new ColorScale(context);
        }
        return instance;
    }

    public int getCount() {
        return (colors == null) ? 0 : colors.length;
    }

    /**
     * index must be in 0..6. Other values throw ArrayIndexOutOfBoundsException. ShutterOverlay passes
     * the stored color setting straight in.
     */
    public int getColor(int index) {
        return colors[index];
    }

}
