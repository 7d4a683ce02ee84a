/*
 * Subclasses supply a layout and three hooks, and the base class calls them in a fixed order
 * inside onCreateView. It keeps the context and host activity from onAttach so the hooks, which
 * run later, can use them.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A fragment that inflates getLayoutId(), loads its data (initData, then onDataLoaded) and then
 * binds the view in onViewReady.
 */
public abstract class BaseFragment extends Fragment {
    public Context context;
    public FragmentActivity activity;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void onDataLoaded();

    public abstract void onViewReady(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Read after super.onAttach so the host is attached. Both fields stay set for the hooks
        // called from onCreateView.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // The three hooks run synchronously before the view is returned, so data set up in
        // initData is ready when onViewReady binds it.
        initData();
        onDataLoaded();
        onViewReady(view);
        return view;
    }
}
