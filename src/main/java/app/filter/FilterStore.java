package app.filter;

import android.content.Context;

import app.blur.model.PipItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter thumbnails of the filter list ("None" first, then the filter pack).
 */
public class FilterStore {
    public static final List<PipItem> items = new ArrayList<>();

    public static void clear() {
        items.clear();
    }

    public static void add(PipItem item) {
        items.add(item);
    }

    public static List<PipItem> load(Context context) {
        return new ArrayList<>(items);
    }
}
