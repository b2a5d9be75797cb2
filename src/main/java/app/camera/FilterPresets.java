/*
 * Builds a fixed, ordered list of named color filters once and serves them by index. The private
 * constructor fills the list through small helpers. Each helper wraps a ColorMatrix in a
 * FilterItem, except the first entry, which has a null matrix. getInstance creates the single
 * instance on first use, so names come from the context passed that first time. The order of the
 * add calls fixes each filter's index for getCount and getFilter.
 */
package app.camera;

import android.content.Context;
import android.graphics.ColorMatrix;

import app.media.FilterItem;

import com.app.greenapp.nightselfiecamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns a list of color filters to apply.
 */
public class FilterPresets {

    private static FilterPresets instance;

    private List<FilterItem> filters;

    private FilterPresets(Context context) {
        filters = new ArrayList<>();
        // Index 0 carries a null matrix, so users of the list must treat null as no filtering.
        addEntry(context.getString(R.string.none));
        addSaturationFilter(context.getString(R.string.gray), 0);
        // Saturation 0 gives every channel the same gray, then blue is scaled by 0.8, so gray
        // (100, 100, 100) becomes (100, 100, 80).
        addSaturationScaleFilter(context.getString(R.string.sepia), 0, 1, 1, 0.8f, 1);
        addMatrixFilter(context.getString(R.string.binary), createBinaryMatrix());
        addMatrixFilter(context.getString(R.string.invert), createInvertMatrix());
        addScaleFilter("118", 1, 1, 0.8f, 1);
        addScaleFilter("116", 1, 1, 0.6f, 1);
        addScaleFilter("188", 1, 0.8f, 0.8f, 1);
        addScaleFilter("166", 1, 0.6f, 0.6f, 1);
        addScaleFilter("181", 1, 0.8f, 1, 1);
        addScaleFilter("161", 1, 0.6f, 1, 1);
        addScaleFilter("881", 0.8f, 0.8f, 1, 1);
        addScaleFilter("661", 0.6f, 0.6f, 1, 1);
        addScaleFilter("811", 0.8f, 1, 1, 1);
        addScaleFilter("611", 0.6f, 1, 1, 1);
        addScaleFilter("818", 0.8f, 1, 0.8f, 1);
        addScaleFilter("616", 0.6f, 1, 0.6f, 1);
    }

    public static synchronized FilterPresets getInstance(Context context) {
        if (instance == null) {
            instance = new FilterPresets(context);
        }
        return instance;
    }

    /**
     * Adds an empty filter.
     */
    private void addEntry(String name) {
        filters.add(new FilterItem(name, null));
    }

    /**
     * Adds a saturation filter.
     */
    private void addSaturationFilter(String name, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        filters.add(new FilterItem(name, matrix));
    }

    /**
     * Adds a scale filter.
     */
    private void addScaleFilter(String name, float rScale, float gScale, float bScale, float aScale) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(rScale, gScale, bScale, aScale);
        filters.add(new FilterItem(name, matrix));
    }

    /**
     * Adds a saturation filter followed by a scale filter.
     */
    private void addSaturationScaleFilter(String name, float saturation, float rScale, float gScale, float bScale, float aScale) {
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);
        ColorMatrix scaleMatrix = new ColorMatrix();
        scaleMatrix.setScale(rScale, gScale, bScale, aScale);
        // postConcat applies the scale after the saturation step, so the scale acts on the gray
        // result rather than the original colors.
        saturationMatrix.postConcat(scaleMatrix);
        filters.add(new FilterItem(name, saturationMatrix));
    }

    /**
     * Adds a matrix filter.
     */
    private void addMatrixFilter(String name, ColorMatrix matrix) {
        filters.add(new FilterItem(name, matrix));
    }

    /**
     * @return Returns a ColorMatrix for Binary filtering.
     */
    private ColorMatrix createBinaryMatrix() {
        // convert to grayscale, then scale and clamp
        float scale = 255f;
        // A gray value g, with opaque alpha 255 added through the fourth column, maps to 255*g +
        // 255 - 32640. So g = 127 gives 0 and g = 128 gives 255, and with results clamped to
        // 0..255 every opaque pixel ends fully black or fully white.
        float translate = -128f * 255f;
        ColorMatrix grayMatrix = new ColorMatrix();
        grayMatrix.setSaturation(0);
        // convert normal saturation matrix to binary
        grayMatrix.postConcat(new ColorMatrix(new float[] {
                scale, 0, 0, 1, translate,
                0, scale, 0, 1, translate,
                0, 0, scale, 1, translate,
                0, 0, 0, 1, 0 }));
        return grayMatrix;
    }

    /**
     * @return Returns a ColorMatrix for Invert colors filtering.
     */
    private ColorMatrix createInvertMatrix() {
        // Each color channel becomes 255 minus itself while alpha is kept, so red 200 becomes 55.
        ColorMatrix invertMatrix = new ColorMatrix(new float[] {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0 });
        return invertMatrix;
    }

    public int getCount() {
        return filters.size();
    }

    public FilterItem getFilter(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..getCount()-1.
        return filters.get(index);
    }

}
