/*
 * Loads one Typeface per font name in the constructor, at "font_text/" plus the name through
 * FontLoader, in the same order so typefaces.get(i) matches fontNames[i]. getView inflates
 * layoutRes or reuses convertView and writes "Abc" in the matching font. The root view of
 * layoutRes has to be a TextView, or the cast throws.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import text.style.FontLoader;

/**
 * The fonts of assets font_text/, each item a sample written in its font.
 */
public class FontListAdapter extends BaseAdapter {
    public final Context context;
    public final int layoutRes;
    public final String[] fontNames;
    public List<Typeface> typefaces;

    public FontListAdapter(Context context, int layoutRes, String[] fontNames) {
        this.context = context;
        this.layoutRes = layoutRes;
        // A null array counts as empty: the count is 0 and no fonts are loaded.
        this.fontNames = fontNames == null ? new String[0] : fontNames;
        typefaces = new ArrayList<>();
        for (String name : this.fontNames) typefaces.add(FontLoader.load(context, "font_text/" + name));
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView sample = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false));
        sample.setText("Abc");
        // If typefaces has been set to null, the sample keeps whatever typeface its layout or
        // recycled view already had.
        if (typefaces != null) sample.setTypeface(typefaces.get(position));
        return sample;
    }
}
