/*
 * Stand-in for the Zomato photo filters (com.zomato.photofilters), which no registry here serves
 * and which load a native library: pure-Java filters on the bitmap's pixels. Only what the app
 * calls is here. A SubFilter changes the pixels of a bitmap in place.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    Bitmap process(Bitmap bitmap);
}
