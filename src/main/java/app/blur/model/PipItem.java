package app.blur.model;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One filter thumbnail: the picture and the filter it shows.
 */
public class PipItem {
    public Bitmap bitmap;
    public Filter filter;
}
