/*
 * Hosts a child BeautyFilterFragment that renders filters over a source bitmap, shows the result
 * in an image view and hands the chosen output to a FilterActionListener. onCreateView inflates
 * the layout and posts showFilter, which finds or adds the child under the tag MY_FRAGMENT and
 * registers its callbacks. The bitmap callbacks update the preview and the bitmap field, and the
 * index callback updates filterIndex. myClickHandler then applies (sending bitmap and params built
 * from the child's effect parameters), cancels (resetting the child), or forwards other button ids
 * to the child. setFilteredBitmap pushes a new source image and parameters into an existing child.
 */
package app.blur.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import f.e.a.d.d.e.EffectParams;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;

public class FilterFragment extends Fragment {

    /**
     * Null until the posted showFilter runs; the cancel branch and the forwarded-button branch of
     * myClickHandler dereference it.
     */
    public BeautyFilterFragment filterFragment;

    /**
     * Input image; the child receives it when showFilter creates it, and the preview shows it
     * until filtered output arrives.
     */
    public Bitmap sourceBitmap;
    /**
     * Latest filtered output from the child's BitmapListener. It stays null until the first
     * callback, and myClickHandler treats null as nothing to apply.
     */
    public Bitmap bitmap;
    public ImageView imageView;
    public Context context;
    public Activity activity;
    public String imagePath = "";
    /**
     * Last index reported by the child's index listener; -1 until the first report.
     */
    public int filterIndex = -1;
    public boolean setChanged;
    public TextView titleView;

    /**
     * Left empty: nothing is written to the bundle here.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {}

    public void showFilter(boolean xMode) {
        // The whole setup runs only while the field is null, so a second call does nothing and its
        // xMode is not applied.
        if (null == filterFragment) {
            // Looking up the tag first reuses a child already held by the child fragment manager,
            // instead of adding a second one.
            filterFragment = (BeautyFilterFragment) getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
            if (null == filterFragment) {
                filterFragment = BeautyFilterFragment.newInstance();
                filterFragment.setSourceBitmap(sourceBitmap);
                filterFragment.setNavigationVisible(false);
                filterFragment.setLowMemoryMode(xMode);
                filterFragment.setArguments(getArguments());
                filterFragment.setOnFilterChangeListener(new EffectSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                       setChanged = true;
                       // Any selection marks the filter as changed and shows the child's tab title
                       // for that position.
                       titleView.setText(filterFragment.getTabTitle(position));
                    }
                });


                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, filterFragment, "MY_FRAGMENT");
                fragmentTransaction.commit();
            } else {
                filterFragment.setLowMemoryMode(xMode);
            }



            // This show transaction runs for both a newly added child and a reused one.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.show(filterFragment);
            fragmentTransaction.commit();

            // Both callbacks do the same thing: display the image and keep it as the output that
            // apply will send.
            filterFragment.setBitmapListener(new BeautyFilterFragment.BitmapListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    FilterFragment.this.bitmap = bitmap;
                }

                @Override
                public void onBitmapUpdated(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    FilterFragment.this.bitmap = bitmap;
                }
            });

            filterFragment.setIndexListener((int index) -> filterIndex = index);
            filterFragment.setPreviewListener(new BitmapPreviewListener() {
            });

        }

    }

    public void cancelFilter() {
        // Only acts while the child is visible; otherwise neither the reset nor onCancel happens.
        if (filterFragment != null && filterFragment.isVisible()) {
            filterFragment.resetAll();
            listener.onCancel();
        }
    }

    /**
     * filterIndex at the moment of the last apply, -1 before any. It is reported to
     * onFilterChanged on both apply and library cancel.
     */
    public int appliedIndex = -1;


    /**
     * Always false.
     */
    public boolean isBackHandled() {
        return false;
    }

    public interface FilterActionListener {
        public void onApply(Bitmap aBitmap, EffectParams aParams);

        public void onCancel();

        public void onFilterChanged(int aIndex);
    }

    public void setFilteredBitmap(Bitmap aBitmap, EffectParams aParams) {
        sourceBitmap = aBitmap;
        if (imageView != null)
            imageView.setImageBitmap(sourceBitmap);

        if (filterFragment != null) {
            // The source is only set when aParams names the same effect index the child already
            // holds; otherwise it is replaced. For example, with the child at index 3, params with
            // index 3 lead to setSourceBitmap and params with index 5 lead to replaceSourceBitmap.
            // Null aParams or null child params also take the replace path.
            if (aParams != null && filterFragment.effectParams != null && aParams.getIndex() == filterFragment.effectParams.index)
                filterFragment.setSourceBitmap(sourceBitmap);
            else
                filterFragment.replaceSourceBitmap(sourceBitmap);
            // After the source swap, the child refreshes its bitmaps, then applies the parameters
            // when they were given.
            filterFragment.updateBitmaps(sourceBitmap);
            if (aParams != null)
                filterFragment.applyEffectParameter(aParams);
        }
        // Filters are reloaded only when both a source image and a child exist.
        if (null != sourceBitmap && null != filterFragment) {
            filterFragment.loadBeautyFilters(sourceBitmap);
        }
    }

    public void setListener(FilterActionListener aListener) {
        listener = aListener;
    }

    /**
     * Only stores the field. Call it before showFilter creates the child, because the child is
     * given sourceBitmap only at creation.
     */
    public void setSourceBitmap(Bitmap aSourceBitmap) {
        sourceBitmap = aSourceBitmap;
    }

    public FilterActionListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // imagePath starts as an empty string, so unless it is set, the preview comes from
        // sourceBitmap.
        if (imagePath != null && !imagePath.isEmpty()) {
            Picasso.with(context)
                    .load(new File(imagePath))
                    .into(imageView);
        } else {

            // Posting defers the assignment until the image view's queued work runs, after this
            // callback returns.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(sourceBitmap);
                }
            });

        }
    }

    @Override
    public void onAttach(Activity aActivity) {
        super.onAttach(aActivity);
        context = getActivity();
        activity = getActivity();
    }

    public void myClickHandler(View aView) {
        if (aView.getId() == R.id.button_apply_filter) {
            // Applying before the child has produced any output is reported as a cancel.
            if (bitmap == null) {
                listener.onCancel();
                return;
            }
            appliedIndex = filterIndex;
            // A new EffectParams built from the child's current params is sent, not the child's
            // own object.
            EffectParams params = new EffectParams(filterFragment.effectParams);
            listener.onApply(bitmap, params);
            // The listener first gets the bitmap and params, then the newly applied index.
            listener.onFilterChanged(appliedIndex);
        } else if (aView.getId() == R.id.button_lib_cancel) {
            // The last applied index is reported before the child is reset and the cancel is
            // announced.
            listener.onFilterChanged(appliedIndex);
            filterFragment.resetAll();
            listener.onCancel();
        } else {
            // header is normally found in onCreateView; this lookup covers the case where it is
            // still null.
            if (null == header)
                header = getView().findViewById(R.id.full_fragment_apply_filter_header);

            int id = aView.getId();
            // The reset button also makes the header visible before the id is passed on.
            if (id == R.id.button_filter_reset) {
                header.setVisibility(View.VISIBLE);
            }


            // All remaining ids, reset included, are handled by the child.
            filterFragment.onButtonClicked(id);
        }
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);

    }

    public View header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_full_filter, container, false);

        imageView = (ImageView) root.findViewById(R.id.imageView1);
        header = root.findViewById(R.id.full_fragment_apply_filter_header);
        titleView = root.findViewById(R.id.txt_fragment_effect_title);

        // Posting defers showFilter past the end of onCreateView, so the child is added only once
        // this fragment's view, which contains fragment_container, exists.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showFilter(false);
            }
        });
        return root;
    }

    /**
     * Adds nothing to FilterPanel.PanelListener; showFilter registers an empty anonymous instance
     * of it.
     */
    public static abstract  interface BitmapPreviewListener extends FilterPanel.PanelListener {
    }




    /**
     * Adds onItemSelected to FilterPanel.FilterDismissListener; showFilter uses it to mark a
     * change and update the title.
     */
    public static abstract interface EffectSelectListener extends FilterPanel.FilterDismissListener {
        public abstract void onItemSelected(int position);
    }
}
