package app.sticker.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the sticker panel, one per pack; a downloaded pack's page carries its folder name.
 */
public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    public final List<Fragment> pages = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public StickerPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void clear() {
        pages.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    public void addPage(Fragment page) {
        addTitledPage(page, null);
    }

    public void addTitledPage(Fragment page, String title) {
        pages.add(page);
        titles.add(title);
    }

    /** The page of the pack whose folder is path (or ends in its name), or -1. */
    public int indexOf(String path) {
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            if (title != null && (title.equals(path) || path.endsWith("/" + title))) return i;
        }
        return -1;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
