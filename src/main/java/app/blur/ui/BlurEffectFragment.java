/*
 * Runs a blur editor screen for one bitmap. The bitmap is shown in a BlurEffectView above a bottom
 * panel, and three tiles switch that view between modes 0, 1 and 2, each with its own panel of
 * sliders. onCreateView binds the views, wires the listeners, builds the blur view, posts preview
 * renders for the tiles and then applies default slider values. Each slider maps its progress
 * linearly into a range and passes it to the blur view: while dragging this is throttled through
 * the shared lastUpdateTime, and the final value is applied on release. Save sends the blurred
 * bitmap to the ResultListener, and back asks that listener to close.
 */
package app.blur.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.ui.activity.FrameEditorActivity;
import foto.arte.widgets.BlurEffectView;

import app.core.ui.helpers.MatrixUtils;

public class BlurEffectFragment extends Fragment {

    // Time of the last applied slider change; slider updates are throttled to one per 250 ms
    public long lastUpdateTime = 0L;
    public ImageButton backButton;
    public BlurEffectView blurView;
    public LinearLayout focalOptions;
    public TextView distanceFocalValue;
    public RoundedImageView focalMask;
    public ImageButton saveButton;
    public TextView motionValue, radialValue;
    public TextView focalFadeValue, motionFadeValue,  radialFadeValue, focalSizeValue, focalHardnessValue;
    public TextView motionAngleValue;
    public RoundedImageView radialMask;
    public RoundedImageView motionMask;
    public RoundedImageView radialImage;
    /**
     * Receives onResult with the current blurred bitmap on save and onBack(true) on back. It is
     * set only through setListener, so it must be assigned before either button is pressed.
     */
    public MotionFragment.ResultListener listener;
    public LinearLayout radialOptions;
    public RoundedImageView motionImage;
    public SeekBar distanceFocalSeekBar, motionFadeSeekBar, radialFadeSeekBar, motionAngleSeekBar, radialSeekBar, motionSeekBar, focalSizeSeekBar, focalHardnessSeekBar, focalFadeSeekBar;
    public RoundedImageView focalImage;
    public LinearLayout motionOptions;
    /**
     * Image being edited, set through setSourceBitmap. It must be non-null before onCreateView
     * runs, because initBlurView and the posted preview task read its size and pixels.
     */
    public Bitmap sourceBitmap;
    public RelativeLayout previewContainer;
    /**
     * Created in onCreateView with the no-argument constructor, so it posts to the looper of the
     * thread that inflates the view. generatePreviews uses it to defer the preview renders until
     * onCreateView has returned.
     */
    public Handler handler;
    public ImageButton eraserButton;

    public static BlurEffectFragment newInstance() {
        return new BlurEffectFragment();
    }

    /**
     * Creates the full-size editing view from sourceBitmap and adds it to previewContainer. The
     * view's matrix comes from MatrixUtils.centerOn, fitted to the screen width and to the screen
     * height minus the bottom panel.
     */
    public final void initBlurView() {

        blurView = new BlurEffectView(getContext(), sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The bottom panel is a fixed 156 dp, converted to pixels for this screen's density. At a
        // density of 3 this is 468 px, so a 2400 px tall screen leaves 1932 px for the image.
        float bottomPanelHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 156, getResources().getDisplayMetrics());
        Matrix matrix2 = MatrixUtils.centerOn(sourceBitmap, getResources().getDisplayMetrics().widthPixels, (int) (screenHeight - bottomPanelHeight));

        blurView.setMatrixSetup(matrix2);
        previewContainer.addView(blurView);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the panels keep their layout space. The tile handlers
     * depend on this, because they test for INVISIBLE to decide whether to show a panel again.
     */
    public final void hideOptions(){
        focalOptions.setVisibility(View.INVISIBLE);
        motionOptions.setVisibility(View.INVISIBLE);
        radialOptions.setVisibility(View.INVISIBLE);
    }
    /**
     * Only notifies the listener with true. Any removal of this fragment is left to the listener.
     */
    public void dismissEditor(){
        listener.onBack(true);
    }

    public final void setupClickListeners(){
        // The host activity must be a FrameEditorActivity, or this cast throws. The activity
        // receives both the untouched source and the current blurred result.
        eraserButton.setOnClickListener(v -> ((FrameEditorActivity)getActivity()).showBlurFragment("effect", sourceBitmap, blurView.getBitmap()));
        backButton.setOnClickListener(v->{
        dismissEditor();
        });
        saveButton.setOnClickListener(v->{
            listener.onResult(blurView.getBitmap());
        });
        // Each tile handler follows the same steps: clear all selection masks, remember whether
        // its own panel was hidden, hide every panel, then show its panel only if it had been
        // hidden. A second tap on the active tile therefore closes its panel, while the mode and
        // the mask stay set.
        focalImage.setOnClickListener(v->{
            hideMasks();
            boolean wasInvisible = focalOptions.getVisibility() == View.INVISIBLE;
            hideOptions();
            if (wasInvisible) focalOptions.setVisibility(View.VISIBLE);
            blurView.setModeView(0);
            focalMask.setVisibility(View.VISIBLE);
        });

        radialImage.setOnClickListener(v->{
            hideMasks();
            boolean wasInvisible = radialOptions.getVisibility() == View.INVISIBLE;
            hideOptions();
            if (wasInvisible) radialOptions.setVisibility(View.VISIBLE);
            // Mode 2 is the one that the radial sliders and the radial tile preview drive.
            blurView.setModeView(2);
            radialMask.setVisibility(View.VISIBLE);
        });

        motionImage.setOnClickListener(v->{
            hideMasks();
            boolean wasInvisible = motionOptions.getVisibility() == View.INVISIBLE;
            hideOptions();
            if (wasInvisible) motionOptions.setVisibility(View.VISIBLE);
            motionMask.setVisibility(View.VISIBLE);
            // Mode 1 is the one that motionSeekBar and motionAngleSeekBar adjust.
            blurView.setModeView(1);
        });

        focalFadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Resetting the timestamp at touch-down means any progress changes in the first 250 ms
            // of a drag are shown in the label but are not sent to the blur view.
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            // Applies the final position unconditionally, so a value skipped by the throttle
            // during the drag is still applied on release. With progress 70 the fade becomes 0 +
            // 255 × 70 / 100 = 178.5.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float scaled = scaleProgress(progress, 0.0F, 255.0F);
                blurView.setFadeFocal(scaled);
                focalFadeValue.setText("" + progress);
            }
            // The label follows every change. The blur view is updated only when more than 250 ms
            // have passed since the last applied update, and only for user drags. Programmatic
            // setProgress calls, as in resetDefaults, fire this callback with fromUser false, so
            // they refresh the label and may advance lastUpdateTime.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                focalFadeValue.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > 250) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        float scaled = scaleProgress(progress, 0.0F, 255.0F);
                        blurView.setFadeFocal(scaled);
                    }
                }
            }
        });

        radialFadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float scaled = scaleProgress(progress, 0.0F, 255.0F);
                blurView.setFadeFocal(scaled);
                radialFadeValue.setText("" + progress);
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radialFadeValue.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > 250) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        float scaled = scaleProgress(progress, 0.0F, 255.0F);
                        blurView.setFadeFocal(scaled);
                    }
                }
            }
        });

        focalSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The size range starts at 1, not 0, so progress 0 gives a size of 1. Progress 25
                // gives 1 + 299 × 25 / 100 = 75.75.
                float scaled = scaleProgress(progress, 1.0F, 300.0F);
                blurView.setSizeFocal(scaled);
                focalSizeValue.setText("" + progress);
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                focalSizeValue.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > 250) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        float scaled = scaleProgress(progress, 1.0F, 300.0F);
                        blurView.setSizeFocal(scaled);
                    }
                }
            }
        });

        focalHardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float scaled = scaleProgress(progress, 0.0F, 100.0F);
                blurView.setHardness(scaled);
                focalHardnessValue.setText("" + progress);
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                focalHardnessValue.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > 250) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        float scaled = scaleProgress(progress, 0.0F, 100.0F);
                        blurView.setHardness(scaled);
                    }
                }
            }
        });

        distanceFocalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The focal blur amount spans only 0 to 0.002. For example, progress 25 maps to
                // 0.0005 and progress 50 maps to 0.001.
                float scaled = scaleProgress(progress, 0.0F, 0.002F);
                blurView.setBlurFocal(scaled);
                distanceFocalValue.setText("" + progress);
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                distanceFocalValue.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > 250) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        float scaled = scaleProgress(progress, 0.0F, 0.002F);
                        blurView.setBlurFocal(scaled);
                    }
                }
            }
        });


        motionFadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

           @Override public void onStartTrackingTouch(SeekBar seekBar) {
               lastUpdateTime = System.currentTimeMillis();
           }

             @Override public void onStopTrackingTouch(SeekBar seekBar) {

             int progress = seekBar.getProgress();
             float scaled = scaleProgress(progress, 0.0F, 255.0F);
             blurView.setFadeFocal(scaled);
           }

             public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                 motionFadeValue.setText("" + progress);
                 if (System.currentTimeMillis() - lastUpdateTime > 250) {
                     lastUpdateTime = System.currentTimeMillis();
                     float scaled = scaleProgress(progress, 0.0F, 255.0F);
                     blurView.setFadeFocal(scaled);
                 }
           }
        });


        motionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The motion blur receives both the mapped fraction and the raw progress. Progress
                // 25 gives a fraction of 0.25 together with the integer 25.
                float fraction = scaleProgressFraction(progress, 0.0F, 1.0F);
                blurView.setMotionBlur(fraction, progress);
                motionValue.setText("" + progress);
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionValue.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > 250) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        final int intProgress = progress;
                        float fraction = scaleProgressFraction(intProgress, 0.0F, 1.0F) ;
                        blurView.setMotionBlur(fraction, progress);
                    }
                }
            }
        });

        radialSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Radial strength spans 0 to 0.1, so progress 50 gives 0.05.
                float scaled = scaleProgress(progress, 0.0F, 0.1F);
                blurView.setValueBlurRadius(scaled);
                radialValue.setText("" + progress);
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radialValue.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > 250) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        float scaled = scaleProgress(progress, 0.0F, 0.1F);
                        blurView.setValueBlurRadius(scaled);
                    }
                }
            }
        });

        setupMotionAngleListener();
    }


    /**
     * Wires the motion angle slider. Its upper bound is not fixed: it is half of
     * blurView.getDistanceMotion(), read at the moment each value is applied. The same slider
     * position therefore yields a different angle after the motion distance changes. With a
     * distance of 40 the maximum is 20, and progress 50 gives 10.
     */
    public final void setupMotionAngleListener(){
        motionAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float maxAngle = blurView.getDistanceMotion() / 2.0F;
                float angle = scaleProgress(progress, 0.0F, maxAngle);
                blurView.setAngleMotion(angle);
                motionAngleValue.setText("" + progress);
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionAngleValue.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > 250) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        float maxAngle = blurView.getDistanceMotion() / 2.0F;
                        float angle = scaleProgress(progress, 0.0F, maxAngle);
                        blurView.setAngleMotion(angle);
                    }
                }
            }
        });
    }


    /**
     * Renders the three tile thumbnails on the handler, so the work runs after onCreateView has
     * returned. A single scratch BlurEffectView is switched through modes 0, 1 and 2, each at
     * progress 50, and its bitmap is copied into the matching tile after each invalidate.
     */
    public final void generatePreviews() {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Uses a quarter-size copy to keep the previews cheap. Integer division truncates,
                // so a 1201×801 source becomes 300×200.
                Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 4, sourceBitmap.getHeight() / 4, false);
                BlurEffectView blurEffectView = new BlurEffectView(getContext(), bitmap, bitmap.getWidth(), bitmap.getHeight());
                Matrix matrix = new Matrix();
                // An identity matrix is enough here, because the scratch view is never laid out on
                // screen.
                blurEffectView.setMatrixSetup(matrix);

                blurEffectView.setModeView(0);
                float value1 = scaleProgress(50, 0.0F, 0.002F);
                blurEffectView.setBlurFocal(value1);
                blurEffectView.invalidate();

                focalImage.setImageBitmap(blurEffectView.getBitmap());


                blurEffectView.setModeView(1);
                float angle = scaleProgressFraction(50, 0.0F, 1.0F);
                blurEffectView.setMotionBlur(angle, 50);
                blurEffectView.invalidate();
                motionImage.setImageBitmap(blurEffectView.getBitmap());

                blurEffectView.setModeView(2);
                float value3 = scaleProgress(50, 0.0F, 0.1F);
                blurEffectView.setValueBlurRadius(value3);
                blurEffectView.invalidate();

                radialImage.setImageBitmap(blurEffectView.getBitmap());

            }
        });
        // These two lines run immediately rather than on the handler, so the focal tile is marked
        // as selected before any preview is drawn.
        hideMasks();
        focalMask.setVisibility(View.VISIBLE);
    }

    /**
     * Maps progress linearly as min + (max − min) × progress / 100. Progress 0 returns min and
     * progress 100 returns max; values above 100 would exceed max. Example: progress 70 with a
     * range of 0 to 255 gives 178.5.
     */
    public float scaleProgress(int progress, float min, float max) {
        return min + (max - min) * progress / 100f;
    }

    /**
     * Uses the same formula as scaleProgress. The motion blur callers use it with the range 0 to
     * 1, so progress 50 gives 0.5.
     */
    public float scaleProgressFraction(int progress, float min, float max) {
        return min + (max - min) * progress / 100f;
    }

    /**
     * Clears the selection highlight on all three tiles. The callers then make one highlight
     * visible again.
     */
    public final void hideMasks(){
        focalMask.setVisibility(View.INVISIBLE);
        radialMask.setVisibility(View.INVISIBLE);
        motionMask.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores a bitmap of the same width and height, built with filtering off. Because initBlurView
     * reads this field when the view is created, this must be called before the fragment's view is
     * created.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth(), bitmap.getHeight(), false);
    }

    /**
     * Puts every slider at its starting position and pushes the matching values to blurView
     * directly. Because the listeners skip programmatic changes through the fromUser check, the
     * explicit setter calls here are what actually configure the view. It must run after
     * initBlurView, since it dereferences blurView.
     */
    public final void resetDefaults(){
        motionSeekBar.setProgress(25);
        float value1 = scaleProgressFraction(25, 0.0F, 1.0F);
        blurView.setMotionBlur(value1, 25);
        motionValue.setText("25");

        motionFadeSeekBar.setProgress(70);
        motionFadeValue.setText("70");
        motionAngleSeekBar.setProgress(0);

        // With progress 0 the angle is 0 whatever the motion distance is, so the division only
        // matters once the slider moves.
        float maxAngle = blurView.getDistanceMotion() / 2.0F;
        float safeAngle = scaleProgress(0, 0.0F, maxAngle);
        blurView.setAngleMotion(safeAngle);
        motionAngleValue.setText("0");

        radialSeekBar.setProgress(50);
        // Progress 50 maps to 0.05, half of the 0 to 0.1 radial range.
        float maxValue = scaleProgress(50, 0.0F, 0.1F);
        blurView.setValueBlurRadius(maxValue);
        radialValue.setText("50");

        radialFadeSeekBar.setProgress(70);
        radialFadeValue.setText("70");
        distanceFocalSeekBar.setProgress(25);
        float maxDistance = scaleProgress(25, 0.0F, 0.002F);
        blurView.setBlurFocal(maxDistance);
        distanceFocalValue.setText("25");
        focalFadeSeekBar.setProgress(70);
        // Progress 70 gives a focal fade of 178.5 on the 0 to 255 scale.
        float maxFade = scaleProgress(70, 0.0F, 255.0F);
        blurView.setFadeFocal(maxFade);
        focalFadeValue.setText("70");
        focalSizeSeekBar.setProgress(25);
        // Progress 25 gives a focal size of 75.75 on the 1 to 300 range.
        float maxSize = scaleProgress(25, 1.0F, 300.0F);
        blurView.setSizeFocal(maxSize);
        focalSizeValue.setText("25");

        focalHardnessSeekBar.setProgress(25);
        // Progress 25 gives a hardness of 25 on the 0 to 100 range.
        float maxHardness = scaleProgress(25, 0.0F, 100.0F);
        blurView.setHardness(maxHardness);
        focalHardnessValue.setText("25");
    }

    public void setListener(MotionFragment.ResultListener resultListener){
        listener = resultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the container's context instead of the provided inflater, so a non-null
        // container is required here.
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.effect_fragment, container, false);

        previewContainer = (RelativeLayout) rootView.findViewById(R.id.layout);
        distanceFocalSeekBar = (SeekBar) rootView.findViewById(R.id.DistanceFocal);
        focalFadeSeekBar = (SeekBar) rootView.findViewById(R.id.fadeFocal);
        focalSizeSeekBar = (SeekBar) rootView.findViewById(R.id.sizeFocal);
        focalHardnessSeekBar = (SeekBar) rootView.findViewById(R.id.hardnessFocal);
        motionSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarMotion);
        motionFadeSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarMotionFade);
        motionAngleSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarMotionAngle);
        radialSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarRadial);
        radialFadeSeekBar = (SeekBar) rootView.findViewById(R.id.fadeRadial);
        focalImage = (RoundedImageView) rootView.findViewById(R.id.imvFocal);
        motionImage = (RoundedImageView) rootView.findViewById(R.id.imvMotion);
        radialImage = (RoundedImageView) rootView.findViewById(R.id.imvRadius);
        focalMask = (RoundedImageView) rootView.findViewById(R.id.maskFocal);
        motionMask = (RoundedImageView) rootView.findViewById(R.id.maskMotion);
        radialMask = (RoundedImageView) rootView.findViewById(R.id.maskRadial);
        focalOptions = (LinearLayout) rootView.findViewById(R.id.optionFocal);
        motionOptions = (LinearLayout) rootView.findViewById(R.id.optionMotion);
        radialOptions = (LinearLayout) rootView.findViewById(R.id.optionRadial);
        distanceFocalValue = (TextView) rootView.findViewById(R.id.textValueDistanceFocal);
        focalSizeValue = (TextView) rootView.findViewById(R.id.textValuesizeFocal);
        focalHardnessValue = (TextView) rootView.findViewById(R.id.textValuehardnessFocal);
        focalFadeValue = (TextView) rootView.findViewById(R.id.textValueFade);
        motionValue = (TextView) rootView.findViewById(R.id.textValueseekBarMotion);
        motionAngleValue = (TextView) rootView.findViewById(R.id.textValueseekBarMotionAngle);
        motionFadeValue = (TextView) rootView.findViewById(R.id.textValueseekBarMotionFade);
        radialValue = (TextView) rootView.findViewById(R.id.textValueseekBarRadial);
        radialFadeValue = (TextView) rootView.findViewById(R.id.textValuefadeRadial);
        backButton = (ImageButton) rootView.findViewById(R.id.btnBack);
        saveButton = (ImageButton) rootView.findViewById(R.id.btnSave);
        eraserButton = rootView.findViewById(R.id.btnEraser);
        handler = new Handler();

        // The listeners read blurView when they fire, not when they are registered. For that
        // reason they can be wired before initBlurView assigns the field.
        setupClickListeners();
        initBlurView();
        // The preview task is only posted here and runs after this method returns. The focal mask
        // is shown right away.
        generatePreviews();
        // Runs last, because it needs both blurView and the bound slider and label views to be in
        // place.
        resetDefaults();

        return rootView;
    }
}
