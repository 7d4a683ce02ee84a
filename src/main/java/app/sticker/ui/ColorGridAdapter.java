/*
 * Builds one colour array in the constructor and serves it as a BaseAdapter grid. The caller's
 * colour is at index 0 and the 13 PALETTE colours are at 1 to 13, 14 items in all. getItem returns
 * the int boxed as an Integer. getView paints a square View and reuses convertView when one is
 * given.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.common.util.DimensionUtils2;

/**
 * A grid of colour swatches; each item is its colour as an Integer. The given colour comes first.
 */
public class ColorGridAdapter extends BaseAdapter {
    public static final int[] PALETTE = {Color.WHITE, Color.BLACK, Color.GRAY, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548};
    public final Context context;
    public final int[] colors;

    public ColorGridAdapter(Context context, int firstColor) {
        this.context = context;
        // One extra slot holds firstColor, so PALETTE index i lands at colors[i + 1]; for example,
        // black goes to index 2.
        colors = new int[PALETTE.length + 1];
        colors[0] = firstColor;
        System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(context);
        int side = DimensionUtils2.getItemSize() / 2;
        // Layout params are set on every call, so a recycled view is also resized to the current
        // item size.
        swatch.setLayoutParams(new AbsListView.LayoutParams(side, side));
        swatch.setBackgroundColor(colors[position]);
        return swatch;
    }
}
