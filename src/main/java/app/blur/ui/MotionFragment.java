/*
 * Shows a source bitmap inside a MotionView placed between a header and a footer, and lets the
 * user set an image count with a seek bar, reset the view, open the cut screen, or apply or
 * cancel. The host must call setSourceBitmap before the view is created, because onCreateView
 * resizes that bitmap and reads its size, and should call setCallback to receive the outcome. The
 * eraser button saves the cropped bitmap to a private file and starts CutActivity.
 * onActivityResult then reads the same file back into the view. onDestroyView clears the callback
 * and views, so later clicks and results do nothing.
 */
package app.blur.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.util.BitmapScaler;
import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.ui.activity.CutActivity;

import app.blur.editor.core.MotionView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Passes itself to MotionView as its listener, which is how showEraserControls is reached.
 */
public class MotionFragment extends Fragment implements View.OnClickListener, MotionView.Listener{

    /**
     * Replaced in onCreateView by a copy fitted to the screen, so after that it holds the
     * displayed size.
     */
    public Bitmap sourceBitmap;
    public View rootView;
    /**
     * Null before onCreateView and after onDestroyView; every handler that touches it checks for
     * null first.
     */
    public MotionView cropView;

    public LinearLayout container;
    public ImageButton applyButton;
    public LinearLayout.LayoutParams layoutParams;
    public MotionCallback callback;
    /**
     * Captured in onCreate and used for file access, the window manager and the Toast, so it must
     * be set before onCreateView runs.
     */
    public FragmentActivity hostActivity;


    /**
     * Hidden at creation and on reset, and shown again by showEraserControls. In onCreateView a
     * local FrameLayout also named footer shadows this field.
     */
    public LinearLayout footer;
    public LinearLayout supportFooter;
    public AppCompatSeekBar seekBar;
    public TextView countText;

    public static MotionFragment newInstance() {
        MotionFragment fragment = new MotionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public MotionFragment() {
        // Required empty public constructor
    }

    /**
     * The only path shown here that reports onClose with true.
     */
    public void confirm() {
        if (callback != null) {
            callback.onClose(true);
        }
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void setCallback(MotionCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the eraser button and the footer; reset hides the footer again but leaves the eraser
     * button as it is.
     */
    @Override
    public void showEraserControls() {
        rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 2312 matches the one used when CutActivity is started from the eraser button.
     * If the file cannot be opened, the IOException is only logged and the view keeps its current
     * bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CutActivity writes its result into the same temporary file
        if (requestCode == 2312 && resultCode == Activity.RESULT_OK && data != null && cropView != null) {
            try {
                InputStream in = hostActivity.openFileInput("tmp191119");
                Bitmap b = BitmapFactory.decodeStream(in);
                in.close();
                cropView.setCroppedBitmap(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEraser: {
                if (cropView != null) {
                    Bitmap bitmap = cropView.getCroppedBitmap();
                    // The cast is needed because putParcelableArrayListExtra accepts only an
                    // ArrayList.
                    ArrayList<Point> pointsCrop = (ArrayList<Point>) cropView.getPointsList();
                    try {
                        // MODE_PRIVATE overwrites any earlier file of the same name, so each cut
                        // starts from the current crop.
                        FileOutputStream out = hostActivity.openFileOutput("tmp191119", Context.MODE_PRIVATE);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        // Without the file the cut screen has nothing to show.
                        break;
                    }
                    // Along with the bitmap in the file, the cut screen receives the crop path,
                    // the point list and the left and top bounds of the view.
                    Intent intent = new Intent(hostActivity,CutActivity.class);
                    intent.putParcelableArrayListExtra("crop_path", pointsCrop);
                    intent.putExtra("from", 999);
                    intent.putParcelableArrayListExtra("points", cropView.getListPoint());
                    intent.putExtra("boundLeft", cropView.getBoundLeft());
                    intent.putExtra("boundTop", cropView.getBoundTop());
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, 2312);
                }
                break;
            }

            case R.id.btnReset: {
                if (cropView != null) {
                    cropView.reset();
                    rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                }
                break;
            }
            case R.id.button_apply_action: {
                if (cropView == null) {
                    return;
                }
                // With no selection, apply acts like cancel and reports onClose with false.
                if (cropView.hasSelection()) {
                    Bitmap currentResultBitmap = cropView.createResultBitmap();
                    if (callback != null) {
                        callback.onApply(currentResultBitmap);
                    }
                } else if (callback != null) {
                    callback.onClose(false);
                }
                break;
            }
            case R.id.button_cancel_action: {
                if (callback != null) {
                    callback.onClose(false);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Kept for later file access and for sizing the layout against the display.
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment object across activity re-creation, so fields survive; onCreateView
        // still runs again and resizes sourceBitmap once more.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_motion, container, false);
        applyButton = (ImageButton) rootView.findViewById(R.id.button_apply_action);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        rootView.findViewById(R.id.btnEraser).setOnClickListener(this);

        this.container = (LinearLayout) rootView.findViewById(R.id.linear);
        FrameLayout footer = (FrameLayout) rootView.findViewById(R.id.apply_header);
        this.footer = (LinearLayout) rootView.findViewById(R.id.footer);
        supportFooter = (LinearLayout) rootView.findViewById(R.id.supportFooter);
        seekBar = (AppCompatSeekBar) rootView.findViewById(R.id.seekBar);
        countText = (TextView) rootView.findViewById(R.id.tvCount);
        seekBar.setOnSeekBarChangeListener(seekListener);
        applyButton.setOnClickListener(this);
        Toast.makeText(hostActivity, getResources().getString(R.string.toast_draw), Toast.LENGTH_LONG).show();

        int w, h;
        // The display width and height are in pixels and cover the whole screen, including the
        // header area.
        Display display = hostActivity.getWindowManager().getDefaultDisplay();
        w = display.getWidth();

        h = display.getHeight();
        int heightHeader = (int) getResources().getDimension(R.dimen.header_height);

        // fit the bitmap into the area between the header and the footer, then center it
        sourceBitmap = BitmapScaler.resize(sourceBitmap, w, h - 2 * heightHeader);

        // For example, h=1920, header=150 and a 1200 px tall bitmap give
        // verticalSpace=(1920-300-1200)/2=210, so the top margin is 210+150=360.
        int verticalSpace = (h - 2 * heightHeader - sourceBitmap.getHeight()) / 2;
        // For example, w=1080 and a 1000 px wide bitmap give 40 px on each side.
        int horizontalSpace = (w - sourceBitmap.getWidth()) / 2;

        cropView = new MotionView(getContext(), sourceBitmap, this);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Top and bottom margins are equal. With h=1920, a header of 150 and a 1200 px bitmap,
        // both are 360, which leaves exactly 1200 px for the view.
        layoutParams.setMargins(horizontalSpace, verticalSpace + heightHeader, horizontalSpace, verticalSpace + heightHeader);
        this.container.addView(cropView, layoutParams);

        // The header is brought to the front so it draws above the MotionView, which was added to
        // the layout later.
        footer.bringToFront();

        this.footer.setVisibility(View.INVISIBLE);

        // The label is set directly because setProgress calls the listener only when the value
        // changes.
        seekBar.setProgress(5);
        countText.setText("5");
        return rootView;
    }

    /**
     * Clamps the count to at least 1, so progress 0 shows "1" and sets 1, while 7 shows and sets
     * 7. It reacts to both user and programmatic changes.
     */
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress <= 1) {
                countText.setText(String.valueOf(1));
                cropView.setImageCount(1);
            } else {
                countText.setText(String.valueOf(progress));
                cropView.setImageCount(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    /**
     * Clearing these makes clicks and activity results arriving after the view is gone fall
     * through the null checks without effect.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        callback = null;
        cropView = null;
        rootView = null;
    }

    /**
     * onApply carries the bitmap built by MotionView; onClose tells whether the user confirmed.
     */
    public interface MotionCallback {
        void onApply(Bitmap bitmap);

        void onClose(boolean confirmed);
    }

    /**
     * The editing tools' result callback. Its names lead into one another, so a host overrides
     * the one it handles: onResult, onApply, onBitmapReady for the result; onBack, onFinish,
     * onClose, onCancel for closing.
     */
    public interface ResultListener {
        /**
         * A call to onResult passes through onApply to onBitmapReady, stopping at the first one
         * the host overrides without delegating further.
         */
        default void onResult(Bitmap bitmap) {
            onApply(bitmap);
        }

        default void onApply(Bitmap bitmap) {
            onBitmapReady(bitmap);
        }

        default void onBitmapReady(Bitmap bitmap) {
        }

        /**
         * onBack, onFinish and onClose each forward the flag to the next method, ending at
         * onCancel, which does nothing by default.
         */
        default void onBack(boolean confirmed) {
            onFinish(confirmed);
        }

        default void onFinish(boolean confirmed) {
            onClose(confirmed);
        }

        default void onClose(boolean confirmed) {
            onCancel(confirmed);
        }

        default void onCancel(boolean confirmed) {
        }
    }
}
