/*
 * Stand-in for the Zomato photo filters (see imageprocessors.SubFilter): a pack of ready filters,
 * each a chain of colour-matrix sub-filters.
 */
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorMatrixSubFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterPack {
    /**
     * The context is ignored, and the list holds only these eight colour-matrix filters, unlike
     * the library's pack, whose filters and names differ.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(filter("Mono", saturation(0)));
        filters.add(filter("Vivid", saturation(1.6f)));
        filters.add(filter("Warm", scale(1.15f, 1f, 0.85f)));
        filters.add(filter("Cool", scale(0.85f, 1f, 1.15f)));
        filters.add(filter("Fade", contrast(0.7f)));
        filters.add(filter("Punch", contrast(1.4f)));
        Filter bright = filter("Bright", saturation(1.1f));
        bright.addSubFilter(new BrightnessSubFilter(30));
        filters.add(bright);
        filters.add(filter("Sepia", new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0})));
        return filters;
    }

    private static Filter filter(String name, ColorMatrix matrix) {
        Filter filter = new Filter();
        filter.setName(name);
        filter.addSubFilter(new ColorMatrixSubFilter(matrix));
        return filter;
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    private static ColorMatrix scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(red, green, blue, 1);
        return matrix;
    }

    private static ColorMatrix contrast(float contrast) {
        float offset = 128 * (1 - contrast);
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
    }
}
