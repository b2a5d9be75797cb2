/*
 * Pairs a display name with an optional colour matrix; createColorFilter wraps the matrix in a new
 * filter on each call and returns null when the matrix is null.
 */
package app.media;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class FilterItem {
    private String name;
    private ColorMatrix colorMatrix;

    public FilterItem(String name, ColorMatrix colorMatrix) {
        this.name = name;
        this.colorMatrix = colorMatrix;
    }

    public String getName() {
        return name;
    }

    public ColorMatrixColorFilter createColorFilter()
    {
        return colorMatrix != null ? new ColorMatrixColorFilter(colorMatrix) : null;
    }
}
