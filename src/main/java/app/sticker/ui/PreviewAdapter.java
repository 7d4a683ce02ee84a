/*
 * Builds one ViewPager page per pack by inflating item_preview_page, filling in its name, picture
 * and action text, and wiring its action and close buttons to the listener. The page's own View is
 * the key object the pager gets back, so isViewFromObject compares identity and destroyItem
 * removes that same view.
 */
package app.sticker.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import app.zoom.StickerItem;

import com.squareup.picasso.Picasso;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.List;

/**
 * One preview page per pack, tagged "preview" + its position, with its action: USE for a
 * downloaded pack, the upgrade text for a premium pack while the user isn't premium, DOWNLOAD
 * otherwise.
 */
public class PreviewAdapter extends PagerAdapter {
    public interface OnItemClickListener {
        void onItemClick(View view, StickerItem item, int position);

        void onCloseClick(View view);
    }

    public final FragmentActivity activity;
    public final List<StickerItem> items;
    public final String upgradeText;
    public boolean premium;
    public OnItemClickListener listener;

    public PreviewAdapter(FragmentActivity activity, List<StickerItem> items, String upgradeText, boolean premium) {
        this.activity = activity;
        this.items = items;
        this.upgradeText = upgradeText;
        this.premium = premium;
    }

    /**
     * Changes no page by itself; the new action text shows once pages are built again, which
     * getItemPosition makes happen on every notifyDataSetChanged.
     */
    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that no page keeps its place, so each notifyDataSetChanged
        // destroys and re-instantiates every page and reads state, premium and names again.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        StickerItem item = items.get(position);
        View page = LayoutInflater.from(activity).inflate(R.layout.item_preview_page, container, false);
        // The tag lets a page be found later by its position, e.g. "preview2" for the third pack.
        page.setTag("preview" + position);
        ((TextView) page.findViewById(R.id.txt_preview_name)).setText(item.getName());
        TextView action = page.findViewById(R.id.txt_preview_download);
        // State 2 is checked first, so a downloaded premium pack shows USE even while the user
        // isn't premium.
        action.setText(item.getState() == 2 ? activity.getString(R.string.use)
                : item.isPremium() && !premium ? upgradeText : activity.getString(R.string.download));
        if (item.thumbnail != null) Picasso.with(activity).load(item.thumbnail).into((ImageView) page.findViewById(R.id.img));
        // The lambda keeps this page's item and position, so a tap reports the pack the page was
        // built for.
        action.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, item, position);
        });
        page.findViewById(R.id.imv_preview_close).setOnClickListener(v -> {
            if (listener != null) listener.onCloseClick(v);
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
