/*
 * Editing step that shows a saved image with a zoomable sticker view over it, built from a
 * StickerSource. setSavedBitmap must be called before the view is ready, because onViewReady
 * builds the sticker view from the stored source. Back and save both report to an EditCallback:
 * save hands over the sticker view's bitmap, and back closes with false. A further button cycles
 * the sticker view's mode and shows the current mode in a toast.
 */
package app.blur.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.base.BaseFragment;
import app.common.util.LoadingHelper;
import app.zoom.StickerSource;
import app.zoom.ZoomView;
import foto.arte.sweet.snap.beauty.camera.R;

public class EchoFragment extends BaseFragment {

    /**
     * Background image shown under the sticker view. When it is null, the image view keeps
     * whatever the layout gives it.
     */
    public Bitmap savedBitmap;
    public LoadingHelper previewHelper;
    public ImageButton backButton, saveButton;
    public ImageView imageView;
    public StickerSource stickerSource;
    public BlurEraserFragment.EditCallback saveListener;
    public ZoomView stickerView;
    public RelativeLayout container;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_echo;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onViewReady(View v) {
        imageView = v.findViewById(R.id.imvSrc);
        backButton = v.findViewById(R.id.btnBack);
        saveButton = v.findViewById(R.id.btnSave);

        // Both handlers need saveListener to have been set through setSaveListener first.
        backButton.setOnClickListener(view -> {
            goBack();
        });
        saveButton.setOnClickListener(view -> {
            saveListener.onSave(stickerView.getBitmap());
        });

        if(savedBitmap != null){
            imageView.setImageBitmap(savedBitmap);
        }

        container = v.findViewById(R.id.layout);

        // Each tap moves the ZoomView to its next mode and shows the new mode in a short toast.
        v.findViewById(R.id.button1).setOnClickListener(view -> {
            if(stickerView != null){
                stickerView.nextMode();
                Toast.makeText(context, "mode : " + stickerView.getMode(), Toast.LENGTH_SHORT).show();
            }
        });

        // Created before setupStickerView because the ZoomView takes it in its constructor.
        previewHelper = new LoadingHelper(getActivity());
        setupStickerView();
    }

    public final void setupStickerView() {
        // The offset is the screen width and the screen height minus 112dp. For example, on a 1920
        // px tall screen with density 2, 112dp is 224 px, so the height passed is 1696. The float
        // result is truncated to an int.
        stickerView = new ZoomView(getContext(), stickerSource.getSavedStickerBitmap(), previewHelper);
        stickerView.setOffset(getResources().getDisplayMetrics().widthPixels,
                (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        112,
                        getResources().getDisplayMetrics())));
        // container is looked up in onViewReady before this method runs, so it is already set
        // here.
        container.addView(stickerView);

    }

    public void goBack() {
        saveListener.onClose(false);
    }

    @Override
    public void onDataLoaded() {

    }

    public void setSaveListener(BlurEraserFragment.EditCallback saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Stores the background and the sticker source that are read when the view is built, so call
     * this before the fragment's view is ready.
     */
    public void setSavedBitmap(Bitmap savedBitmap, Matrix matrix, StickerSource stickerSource){
        this.savedBitmap = savedBitmap;
        this.stickerSource = stickerSource;
    }
}
