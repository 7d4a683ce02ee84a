package app.editor.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.editor.base.ads.AdType;

/**
 * A screen built in steps: its layout (getLayoutId), its views (initViews), their listeners, and
 * whatever follows; getAdType says which ads it shows.
 */
public abstract class BaseActivity extends FragmentActivity {
    public Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(getLayoutId());
        initViews();
        onSetupListeners();
        onSetupComplete();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void onSetupListeners() {
    }

    public void onSetupComplete() {
    }

    public AdType getAdType() {
        return AdType.NONE;
    }
}
