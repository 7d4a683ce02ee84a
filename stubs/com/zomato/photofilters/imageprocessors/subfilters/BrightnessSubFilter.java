/*
 * Stand-in for the Zomato photo filters (see SubFilter): adds a brightness offset to each channel.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.ColorMatrix;

public class BrightnessSubFilter extends ColorMatrixSubFilter {
    public BrightnessSubFilter(int brightness) {
        super(new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0}));
    }
}
