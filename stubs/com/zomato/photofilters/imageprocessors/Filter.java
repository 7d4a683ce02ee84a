/*
 * Stand-in for the Zomato photo filters (see SubFilter): a named chain of sub-filters.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Runs every sub-filter in turn on the (mutable) bitmap and returns it. */
    public Bitmap processFilter(Bitmap bitmap) {
        for (SubFilter subFilter : subFilters) bitmap = subFilter.process(bitmap);
        return bitmap;
    }
}
