/*
 * Shows a crop editor over a supplied bitmap and reports the result to a CropListener. The bitmap
 * and listener are set through setters before the fragment starts. onStart then builds a CropView
 * sized to the screen, wires the eleven mode buttons and the ok, apply and cancel buttons to one
 * shared click listener, and selects mode 0. Clicks go through myClickHandler, which either
 * switches the crop mode and its highlighted button or ends the session with onCrop or onCancel.
 * The ready flag, raised in onStart, keeps apply and cancel from reaching the listener before
 * then.
 */
package app.blur.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import foto.arte.sweet.snap.beauty.camera.R;

import photo.editor.crop.CropView;

public class CropFragment extends Fragment {
    /**
     * Image given to the CropView in onStart; it must be set with setBitmap before the fragment
     * starts.
     */
    public Bitmap bitmap;
    public String path;
    public Context context;
    public Activity activity;
    public Button[] buttons;

    public CropView cropView;
    public CropListener listener;

    /**
     * False until onStart has built the CropView; cancelCrop and applyCrop check it so they do
     * nothing before that.
     */
    public boolean ready = false;

    @Override
    public void onStart() {
        super.onStart();


        // path is cleared on every start, so the CropView always receives a null path alongside
        // the bitmap.
        path = null;
        ready = true;
        // Takes a fixed 156 pixels off the screen height; on a 1080 by 1920 screen the crop view
        // is built at 1080 by 1764.
        int cropViewHeight = getResources().getDisplayMetrics().heightPixels - 156;
        cropView = new CropView(context, path, getResources().getDisplayMetrics().widthPixels,cropViewHeight, bitmap, 1);
        RelativeLayout relativeLayout = getView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both centering rules together place the crop view in the middle of its container.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayout.addView(cropView, params);


        // Array position is the mode number: buttons[i] selects CropView mode i, the same index
        // that myClickHandler assigns to button(i+1).
        buttons = new Button[11];
        buttons[0] = getView().findViewById(R.id.button1);
        buttons[1] = getView().findViewById(R.id.button2);
        buttons[2] = getView().findViewById(R.id.button3);
        buttons[3] = getView().findViewById(R.id.button4);
        buttons[4] = getView().findViewById(R.id.button5);
        buttons[5] = getView().findViewById(R.id.button6);
        buttons[6] = getView().findViewById(R.id.button7);
        buttons[7] = getView().findViewById(R.id.button8);
        buttons[8] = getView().findViewById(R.id.button9);
        buttons[9] = getView().findViewById(R.id.button10);
        buttons[10] = getView().findViewById(R.id.button11);

        for (int i=0; i< buttons.length; i++){
            buttons[i].setOnClickListener(clickListener);
        }

        // The ok button and button_apply_action both lead to applyCrop through myClickHandler.
        Button btnApply = getView().findViewById(R.id.button_ok);
        btnApply.setOnClickListener(clickListener);
        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);

        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

        // Mode 0 and its highlighted button are set together so the buttons match the crop view
        // from the start.
        selectButton(0);
        cropView.setMode(0);
    }

    /**
     * A no-op until onStart sets ready; after that the listener must have been set, or the call
     * throws a NullPointerException.
     */
    public final void cancelCrop(){
        if (ready)
            listener.onCancel();
    }

    /**
     * Reads the rectangle from the CropView and passes it to onCrop in left, top, right, bottom
     * order.
     */
    public final void applyCrop(){
        if (ready)
            listener.onCrop(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
    }

    /**
     * Unlike cancelCrop, this skips the ready check and calls the listener at once.
     */
    public void cancel() {
        listener.onCancel();
    }

    public interface CropListener {
        void onCrop(int aX1, int aY1, int aX2, int aY2);

        void onCancel();
    }

    /**
     * Sends every click to myClickHandler, which decides what the clicked view does from its id.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View aView) {
            myClickHandler(aView);
        }
    }

    public void setBitmap(Bitmap aBitmap) {
        bitmap = aBitmap;
    }

    public void setListener(CropListener aListener) {
        listener = aListener;
    }

    /**
     * Created together with the fragment instance, so it already exists when onStart attaches it
     * to the buttons.
     */
    public View.OnClickListener clickListener = new ButtonClickListener();

    /**
     * Resets every button to black_50, then highlights one. The index must be 0..10, and buttons
     * must already be filled by onStart.
     */
    public void selectButton(int aButtonIndex) {
        for (int i=0; i<buttons.length; i++)
            buttons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
        buttons[aButtonIndex].setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_main2));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity aActivity) {
        super.onAttach(aActivity);
        // context and activity both hold the same host activity.
        context = getActivity();
        activity = getActivity();
    }

    public void myClickHandler(View aView) {
        // button1 to button11 map to indices 0 to 10. Ok, apply and cancel end the crop and return
        // early. Any other view is ignored.
        int buttonIndex = 0;
        if (aView.getId() == R.id.button1)
            buttonIndex = 0;
        else if (aView.getId() == R.id.button2)
            buttonIndex = 1;
        else if (aView.getId() == R.id.button3)
            buttonIndex = 2;
        else if (aView.getId() == R.id.button4)
            buttonIndex = 3;
        else if (aView.getId() == R.id.button5)
            buttonIndex = 4;
        else if (aView.getId() == R.id.button6)
            buttonIndex = 5;
        else if (aView.getId() == R.id.button7)
            buttonIndex = 6;
        else if (aView.getId() == R.id.button8)
            buttonIndex = 7;
        else if (aView.getId() == R.id.button9)
            buttonIndex = 8;
        else if (aView.getId() == R.id.button10)
            buttonIndex = 9;
        else if (aView.getId() == R.id.button11)
            buttonIndex = 10;
        else if (aView.getId() == R.id.button_ok || aView.getId() == R.id.button_apply_action) {
            applyCrop();
            return;
        } else if (aView.getId() == R.id.button_cancel_action) {
            cancelCrop();
            return;
        } else {
            return;
        }

        // The mode and the highlighted button are updated with the same index so they stay in
        // step.
        cropView.setMode(buttonIndex);
        selectButton(buttonIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Retaining the instance keeps fields such as bitmap and listener when the host activity
        // is recreated.
        setRetainInstance(true);
        // Defines the xml file for the fragment
        View root = inflater.inflate(R.layout.fragment_crop, container, false);
        HorizontalScrollView scrollView = root.findViewById(R.id.horizontalScrollView);
        LinearLayout layout = root.findViewById(R.id.ll_fragment_crop_footer);
        // After 500 ms the footer scrolls right by the measured width of its first child, and at
        // 1500 ms it scrolls fully back to the left. The delay means the width is read after the
        // view has had a chance to be measured.
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo((layout.getChildAt(0).getMeasuredWidth()), 0);
            }
        }, 500);
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        }, 1500);
        return root;
    }
}
