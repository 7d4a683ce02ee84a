package app.filter.listener;

import app.blur.model.PipItem;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * A tap on a filter thumbnail.
 */
public interface ItemClickListener {
    void onItemClick(PipItem item, Filter filter, int index);
}
