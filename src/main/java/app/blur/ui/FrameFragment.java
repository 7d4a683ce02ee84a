/*
 * Lets the user choose a decorative frame for a picture and place the picture inside it, then
 * hands the composed result to a host listener. Frame groups come from folders under the "frames"
 * assets directory and under "f/" in app storage; tapping a group lists its frame images, and
 * tapping a frame decodes it on a worker thread and posts it back to the main thread. The decoded
 * frame is paired with an opaque bitmap of the same size, and the inner FrameImageView uses that
 * pair to clip the picture to the frame's rectangle, draw the frame over it, and let the picture
 * be dragged, pinched and rotated with right-angle snapping. The fragment and the view share
 * selectedIndex, the bitmaps and their matrices directly. The view reads overlayBitmap, activity,
 * frameWidth and frameHeight when it is created, so these must be set before onViewReady runs.
 */
package app.blur.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.BaseFragment;
import app.common.util.AppUtils;
import app.common.util.DimensionUtils2;
import app.sticker.ui.FrameAdapter;
import app.zoom.RotationGesture;
import app.zoom.StickerItem;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.ui.activity.FrameEditorActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends BaseFragment {

    public FrameAdapter frameAdapter;
    public RecyclerView frameList;
    public ImageButton cancelButton;
    public ImageButton doneButton;
    public SeekBar opacitySeekBar;
    public RelativeLayout rootLayout;
    public FrameImageView frameView;
    public FrameListener listener;
    /**
     * Set in onDataLoaded to 140dp converted to pixels.
     */
    public float thumbnailSize;
    /**
     * Subtracted from the usable height and used to push the vertical centre down by half its
     * value; nothing here assigns it, so it stays 0 unless set from outside.
     */
    public float toolbarHeight;
    /**
     * Set to 0 in onViewReady and subtracted from the usable height in resetTransform.
     */
    public int bottomPadding;
    public Context activity;
    public LinearLayout opacityLayout;
    public ImageView backFrameView;
    public ImageView shopFrameView;
    public long lastTouchTime;


    /**
     * overlayBitmap is the picture the user moves, maskBitmap is the decoded frame image,
     * sourceBitmap is an opaque bitmap of the frame's size whose pixels bound where the picture
     * may show, and blendBitmap, when usable, is drawn in place of the picture.
     */
    public Bitmap overlayBitmap;
    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;
    public Bitmap blendBitmap;
    /**
     * blendBitmap replaces the picture only while this is 0 or 2, so the default of 2 lets it be
     * used as soon as it is set.
     */
    public int blendMode = 2;
    /**
     * overlayMatrix maps picture pixels to the screen and collects every drag, pinch and rotation;
     * sourceMatrix and maskMatrix map the two frame-sized bitmaps. resetTransform rebuilds all
     * three.
     */
    public Matrix overlayMatrix;
    public Matrix sourceMatrix;
    public Matrix maskMatrix;

    /**
     * Set in onDataLoaded to the screen width and the screen height minus 150dp; they stay 0 until
     * then, and every layout value in the view is derived from them.
     */
    public int frameHeight = 0;
    public int frameWidth = 0;
    public Bitmap loadedBitmap;

    /**
     * -1 means no frame is applied. Drawing, touch handling and renderBitmap all branch on it.
     */
    public int selectedIndex = -1;
    /**
     * frameItems and frameNames are filled together by loadFrameList, so index i of one always
     * belongs with index i of the other; currentFrames holds the frames of the open group and is
     * what selectFrame indexes into.
     */
    public List<StickerItem> frameItems = new ArrayList<StickerItem>();
    public List<StickerItem> currentFrames = new ArrayList<StickerItem>();
    public List<String> frameNames = new ArrayList<String>();

    /**
     * Reports a cancel that is not a back tap, the same way the cancel button does.
     */
    public void cancelEditing() {
        if (listener != null) {
            listener.onCancel(false);
        }
    }

    /**
     * Slider progress becomes the alpha of bitmapPaint. That paint draws the frame when one is
     * selected and the picture when none is, so the slider fades whichever is on top.
     */
    public SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            lastTouchTime = System.currentTimeMillis();
            if (frameView != null) {
                frameView.bitmapPaint.setAlpha(progress);
                frameView.postInvalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            lastTouchTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Marks the position as selected straight away, then decodes on a new thread. Type 3 items
     * hold asset paths, type 0 items hold file paths, and any other type yields null. The result
     * is posted to the main looper because onFrameLoaded swaps bitmaps that onDraw reads and calls
     * invalidate. Loads started close together each post their own result, so the one that
     * finishes last is the one left applied.
     */
    public final void loadFrame(final StickerItem item, final int position) {
        frameAdapter.setSelectedIndex(position);
        Thread thread = new Thread(() -> {
            Bitmap decoded = null;
            String mNewFrame = null;
            if (item.getType() == 3) {
                mNewFrame = item.getPath();
                decoded = decodeAssetBitmap(mNewFrame);
            } else if (item.getType() == 0) {
                mNewFrame = item.getPath();
                decoded = BitmapFactory.decodeFile(mNewFrame);
            }

            Bitmap frame = decoded;
            new Handler(Looper.getMainLooper()).post(() ->
                    onFrameLoaded(frame, position));
        });
        thread.start();
    }


    /**
     * Takes the first group name containing name as a substring. The group list is then reloaded,
     * which rebuilds frameNames, and the group at the found index is opened straight into frame
     * mode. If nothing matches, nothing changes.
     */
    public void selectFrameByName(String name) {
        int id = -1;
        for (int i = 0; i < frameNames.size(); i++) {
            if (frameNames.get(i).contains(name)) {
                id = i;
                break;
            }
        }
        if (id != -1) {
            frameItems = loadFrameList();
            currentFrames = listFrames(frameNames.get(id), frameItems.get(id).getType());
            showFrames(currentFrames, false);
        }
    }

    /** The framed picture (onConfirm, which leads to onBitmapReady) or a cancel, for the host. */
    public interface FrameListener extends MotionFragment.ResultListener {
        /**
         * Every cancel raised in this fragment passes false for isBackTap.
         */
        default void onConfirm(Bitmap bitmap) {
            onBitmapReady(bitmap);
        }

        void onCancel(boolean isBackTap);
    }

    /**
     * A decoded frame becomes the mask, and a new opaque bitmap of the same size becomes the
     * source. A failed decode passes nulls, so applyFrame drops any current frame.
     */
    public final void onFrameLoaded(Bitmap bitmap, int currentIndex) {
        if (bitmap == null) {
            applyFrame(currentIndex, null, null);
            return;
        }
        applyFrame(currentIndex, bitmap, createBlankBitmap(bitmap));
    }

    /**
     * An index past the end wraps to 0, so the second check only fails when currentFrames is
     * empty; in that case nothing loads. Example: with 5 frames, index 7 becomes 0 and the first
     * frame loads.
     */
    public void selectFrame(int index) {


        if (index >= currentFrames.size()) index = 0;
        if (index < currentFrames.size()) {
            loadFrame(currentFrames.get(index), index);
        }
    }

    public void setFrameListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Once the view exists, bitmap must be non-null because its size is read at once. The
     * transform is rebuilt so the new picture is fitted afresh.
     */
    public void setOverlayBitmap(Bitmap bitmap) {
        this.overlayBitmap = bitmap;
        if (frameView != null) {
            frameView.imageWidth = (float) bitmap.getWidth();
            frameView.imageHeight = (float) bitmap.getHeight();
            frameView.updateSizes();
            frameView.resetTransform();
            frameView.postInvalidate();
        }
    }

    /**
     * A negative index becomes 0. If either bitmap is null, selectedIndex is cleared and the
     * picture is refitted on its own, and the old bitmaps are kept. Otherwise the previous mask
     * and source are recycled before being replaced, so this fragment takes ownership of the new
     * pair. invalidate is called rather than postInvalidate, so this must run on the main thread,
     * which loadFrame arranges.
     */
    public final void applyFrame(int index, Bitmap mask, Bitmap source) {
        index = index < 0 ? 0 : index;
        if (mask == null || source == null) {
            selectedIndex = -1;
            if (frameView != null) {
                frameView.resetTransform();
                frameView.invalidate();
            }
            return;
        }
        selectedIndex = index;
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = mask;
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        sourceBitmap = source;
        if (frameView != null) {
            frameView.resetTransform();
            frameView.invalidate();
        }
    }

    /**
     * Rebuilds frameItems and frameNames without touching the list on screen.
     */
    public void reloadFrames() {
        frameItems = loadFrameList();
    }

    /**
     * Draws the picture, alone or clipped inside the chosen frame, in screen coordinates spanning
     * frameWidth by frameHeight. It turns touches into moves, pinch zoom and snapping rotation of
     * overlayMatrix. It reads the fragment's bitmaps and matrices directly, so resetTransform has
     * to run whenever any of them changes.
     */
    public class FrameImageView extends View {


        /**
         * Scale and top-left offset that fit the picture on screen when no frame is selected.
         */
        public float fitScale;
        public float fitOffsetX;
        public float fitOffsetY;
        /**
         * Passed with activity to AppUtils.getMaxDimension to bound the longest side of
         * renderBitmap's output.
         */
        public int maxBitmapSize = 1280;
        /**
         * Size of the picture in pixels, used for the rotation pivot and the guide lines.
         */
        public float imageWidth;
        public float imageHeight;
        public Paint guidePaint;
        public Paint bitmapPaint;
        public Paint maskPaint;
        public RectF imageRect;
        /**
         * -1 while no finger is being tracked.
         */
        public int activePointerId;
        public float lastX;
        public float lastY;
        public ScaleGestureDetector scaleDetector;
        /**
         * Set to frameWidth in updateSizes, so every (frameWidth - frameSize) / 2 offset comes out
         * as 0.
         */
        public float frameSize;
        /**
         * Buffer returned by getSourceCenter and overwritten on each call.
         */
        public float[] sourcePoint = new float[2];
        public RotationGesture rotateDetector;
        public Path verticalGuidePath;
        public Path horizontalGuidePath;
        public RectF viewBounds;
        /**
         * The gesture angle last applied to overlayMatrix; each onRotate rotates only by the
         * difference from it.
         */
        public float rotationAngle;
        /**
         * In degrees; the constructor sets it to 4.
         */
        public float snapThreshold;
        /**
         * True while the rotation is held on a right angle; it also makes drawContent show the
         * guide lines.
         */
        public boolean snapped;
        public Path transformedVerticalGuide;
        public Path transformedHorizontalGuide;

        // Snaps the overlay rotation to right angles while within snapThreshold.
        public RotationGesture.RotationListener rotationListener = new RotationGesture.RotationListener() {
            // Rotates overlayMatrix to follow the gesture angle, snapping it onto 0, ±90 or 180
            // when it comes within snapThreshold.
            @Override
            public void onRotate(RotationGesture detector) {
                float degrees = detector.getAngle();
                float mat = measureRotation(overlayMatrix);
                // If the picture already sits exactly on a right angle and the gesture is less
                // than snapThreshold from the last applied angle, nothing is applied and
                // rotationAngle keeps its value. The hold therefore lasts until the gesture drifts
                // 4 degrees away. Example: mat 0, rotationAngle 0 and angle 3 hold; angle 5
                // carries on below.
                if (mat == 0 || mat == 90 || mat == 180
                        || mat == -180 || mat == -90) {
                    float valx = Math.abs(rotationAngle - degrees);
                    if (valx < snapThreshold) {
                        snapped = true;
                        return;
                    }
                }
                // mat - rotationAngle + degrees is the value measureRotation will report after the
                // postRotate below, because the measured angle runs opposite to postRotate. Each
                // branch that lands within snapThreshold of a right angle rewrites degrees so the
                // result is exactly that angle. Example: mat 87, rotationAngle 10 and degrees 12
                // project to 89, which is within 4 of 90, so degrees becomes 13 and postRotate(-3)
                // leaves the measured angle at 90.
                float val = Math.abs((mat - rotationAngle + degrees));

                if (val < snapThreshold) {
                    degrees = rotationAngle - mat;
                    snapped = true;
                } else if (Math.abs(90 - (mat - rotationAngle + degrees)) < snapThreshold) {
                    degrees = rotationAngle + 90 - mat;
                    snapped = true;
                } else if (Math.abs(180 - (mat - rotationAngle + degrees)) < snapThreshold) {
                    degrees = rotationAngle + 180 - mat;
                    snapped = true;
                } else if (Math.abs(-180 - (mat - rotationAngle + degrees)) < snapThreshold) {
                    degrees = rotationAngle - 180 - mat;
                    snapped = true;
                } else if (Math.abs(-90 - (mat - rotationAngle + degrees)) < snapThreshold) {
                    degrees = rotationAngle - 90 - mat;
                    snapped = true;
                } else {
                    snapped = false;
                }
                // The pivot is the picture's centre mapped to the screen, so the picture spins in
                // place.
                PointF pf = getCenterPoint();
                overlayMatrix.postRotate(rotationAngle - degrees, pf.x, pf.y);
                rotationAngle = degrees;
                invalidate();
            }
        };


        /**
         * overlayBitmap must be non-null and frameWidth must be set before construction, since
         * both are read here.
         */
        public FrameImageView(Context context) {
            super(context);
            transformedVerticalGuide = new Path();
            transformedHorizontalGuide = new Path();
            snapThreshold = 4f;
            rotationAngle = 0f;
            viewBounds = new RectF();
            verticalGuidePath = new Path();
            horizontalGuidePath = new Path();
            guidePaint = new Paint();
            mappedViewRect = new RectF();
            imageRect = new RectF();
            // Flag value 3 combines anti-aliasing and bitmap filtering.
            bitmapPaint = new Paint(3);
            maskPaint = new Paint(3);
            viewRect = new RectF();
            clipRect = new RectF();
            activePointerId = -1;
            touchOutside = true;
            sourcePaint = new Paint(3);
            centerPoints = new float[2];
            centerPointF = new PointF();
            // SRC_IN keeps incoming pixels only where the layer below already has opaque pixels;
            // drawContent relies on this to clip the picture to the frame.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            viewWidth = (float) frameWidth;
            // These run before imageWidth and imageHeight are filled in, so the guides they build
            // use a size of 0; initGuides at the end rebuilds them with the real size.
            updateSizes();
            resetTransform();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            imageWidth = (float) overlayBitmap.getWidth();
            imageHeight = (float) overlayBitmap.getHeight();
            rotateDetector = new RotationGesture(this.rotationListener);
            viewBounds.set(0.0f, 0.0f, imageWidth, imageHeight);
            // The dash and gap length is frameWidth / 40, and the line width is a sixth of that.
            // Example: 1080 gives 27px dashes and a 4.5px stroke. A width of 0 falls back to 5px
            // dashes.
            float guideStroke = ((float) frameWidth) / 40.0f;
            float guideWidth = 5.0f;
            guideStroke = guideStroke > 0.0f ? guideStroke : 5.0f;
            if (guideStroke / 6.0f > 0.0f) {
                guideWidth = guideStroke / 6.0f;
            }
            guidePaint.setStrokeWidth(guideWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{guideStroke, guideStroke}, 0.0f));
            guidePaint.setStyle(Paint.Style.STROKE);
            initGuides();
        }

        /**
         * mappedViewRect becomes the picture's bounds on screen under the current transform, and
         * viewRect its bounds in bitmap pixels. Both are refreshed after each drag and pinch.
         */
        public final void updateBounds() {
            mappedViewRect.set(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
            overlayMatrix.mapRect(mappedViewRect);
            viewRect.set(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
        }

        /**
         * Recreates its buffers if they are missing and returns the same PointF every time, so
         * callers must read it before the next call.
         */
        public PointF getCenterPoint() {
            if (centerPointF == null) {
                centerPointF = new PointF();
            }
            if (centerPoints == null) {
                centerPoints = new float[2];
            }
            float vx = imageHeight / 2f;
            centerPoints[0] = imageWidth / 2f;
            centerPoints[1] = vx;
            overlayMatrix.mapPoints(centerPoints);
            centerPointF.set(centerPoints[0], centerPoints[1]);
            return centerPointF;
        }

        /**
         * Maps the centre of the frame-sized source to the screen; pinch zoom pivots here, so the
         * picture zooms about the frame centre rather than the fingers. sourceBitmap and
         * sourceMatrix must both be set.
         */
        public float[] getSourceCenter() {

            sourcePoint[0] = sourceBitmap.getWidth() / 2f;
            sourcePoint[1] = sourceBitmap.getHeight() / 2f;
            sourceMatrix.mapPoints(sourcePoint);
            return sourcePoint;
        }


        /**
         * The result lies in -180..180. For a plain rotation by θ it reports -θ, because Android
         * stores -sin θ in the second value. A uniform scale does not change it, since both values
         * grow by the same factor.
         */
        public float measureRotation(Matrix matrix2) {
            float[] vals = new float[9];
            matrix2.getValues(vals);

            // radians to whole degrees
            return (float) Math.round(Math.atan2(vals[1], vals[0]) * 57.29577951308232);
        }


        /**
         * Set on each finger-down. It is true when the finger started outside imageRect, and then
         * the moves of that gesture are ignored.
         */
        public boolean touchOutside;
        public RectF clipRect;
        public RectF mappedViewRect;
        public RectF viewRect;
        public Paint sourcePaint;
        /**
         * frameHeight minus toolbarHeight and bottomPadding, computed in resetTransform.
         */
        public float availableHeight;
        public float viewWidth;
        /**
         * Fit of the frame (or of the picture when there is no frame) to the screen. maskMatrix,
         * sourceMatrix and renderBitmap all share it.
         */
        public float scale;
        public float offsetX;
        public float offsetY;
        public float scaledHeight;
        public float[] centerPoints;
        public PointF centerPointF;

        /**
         * True when scaling the bitmap to viewWidth keeps its height within availableHeight,
         * meaning width is the limiting side and callers fit by width. Example: viewWidth 1080 and
         * a 1000x1500 bitmap give a height of 1620; with availableHeight 1500 this is false, so
         * callers fit by height at scale 1.0.
         */
        public boolean fillsHeight(Bitmap bitmap) {
            float scale = viewWidth / (float) bitmap.getWidth();
            return availableHeight >= ((float) bitmap.getHeight()) * scale;
        }

        // Renders the current composition into a bitmap no larger than the maximum size.
        public final Bitmap renderBitmap() {
            Bitmap res;
            Canvas canvas;
            // Bounds the output's longest side, which is then set to exactly this value.
            int maxSize = AppUtils.getMaxDimension(activity, maxBitmapSize);
            // With no frame, the region exported is the picture's fitted rectangle on screen,
            // computed with the same formulas as resetTransform.
            if (selectedIndex == -1) {
                float left;
                float width = (float) overlayBitmap.getWidth();
                float height = (float) overlayBitmap.getHeight();
                float scale;
                if (fillsHeight(overlayBitmap)) {
                    scale = viewWidth / (float) overlayBitmap.getWidth();
                    left = (int) ((frameWidth - frameSize) / 2.0f);
                } else {
                    scale = availableHeight / (float) overlayBitmap.getHeight();
                    left = frameWidth / 2.0f - ((((float) overlayBitmap.getWidth()) * scale) / 2.0f);
                }
                float top = ((float) (frameHeight + toolbarHeight) / 2.0f) - ((((float) overlayBitmap.getHeight()) * scale) / 2.0f);
                int bitmapWidth = (int) (width * scale);
                int bitmapHeight = (int) (height * scale);
                // The output is scaled so its longer side equals maxSize, which can shrink or
                // enlarge it. Example: a 1080x1350 region with maxSize 1280 gives a factor of
                // about 0.948 and a 1024x1280 bitmap. A dimension that rounds to 0 falls back to
                // the on-screen size.
                float expectedScale = ((float) maxSize) / ((float) Math.max(bitmapHeight, bitmapWidth));
                int outWidth = (int) (((float) bitmapWidth) * expectedScale);
                int outHeight = (int) (((float) bitmapHeight) * expectedScale);
                res = Bitmap.createBitmap(outWidth > 0 ? outWidth : bitmapWidth, outHeight > 0 ? outHeight : bitmapHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(res);
                Matrix matrix = new Matrix();
                matrix.reset();
                // Translating first and then scaling moves the region's top-left corner to the
                // bitmap origin, so drawContent can keep drawing in screen coordinates.
                matrix.postTranslate(-left, -top);
                matrix.postScale(expectedScale, expectedScale);
                canvas.setMatrix(matrix);
            } else {
                // With a frame, the region is the frame's fitted rectangle from resetTransform, so
                // the export is cropped to the frame.
                float left = offsetX;
                float top = offsetY;
                float width = (float) maskBitmap.getWidth();
                float height = (float) maskBitmap.getHeight();
                int w = (int) (width * scale);
                int h = (int) (height * scale);
                float tmpScale = ((float) maxSize) / ((float) Math.max(h, w));
                int outWidth = (int) (((float) w) * tmpScale);
                int outHeight = (int) (((float) h) * tmpScale);
                res = Bitmap.createBitmap(outWidth > 0 ? outWidth : w, outHeight > 0 ? outHeight : h, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(res);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(tmpScale, tmpScale);
                canvas.setMatrix(matrix);
            }
            // Uses the same drawing as onDraw, so within the region the output matches the screen.
            drawContent(canvas);

            return res;
        }

        /**
         * Does nothing until a picture is set. Otherwise it recomputes the fit and rebuilds all
         * three matrices, which throws away any gestures applied so far.
         */
        public void resetTransform() {
            if (overlayBitmap == null) {
                return;
            }

            updateSizes();

            viewWidth = (float) frameWidth;
            // With no frame, the source size falls back to the picture size, which makes
            // overlayScale 1.
            float sourceWidth = sourceBitmap == null ? (float) overlayBitmap.getWidth() : (float) sourceBitmap.getWidth();
            float sourceHeight = sourceBitmap == null ? (float) overlayBitmap.getHeight() : (float) sourceBitmap.getHeight();
            float overlayWidth = (float) overlayBitmap.getWidth();
            float overlayHeight = (float) overlayBitmap.getHeight();
            // A cover scale: the larger ratio makes the picture fill the source on both axes.
            // Example: a 1000x1000 source and a 2000x1000 picture give max(0.5, 1) = 1; a 500x1000
            // picture gives 2, which makes it 1000x2000.
            float overlayScale = Math.max(sourceWidth / overlayWidth, sourceHeight / overlayHeight);

            availableHeight = ((float) frameHeight - toolbarHeight) - (float) bottomPadding;
            boolean fillsHeight;
            float bitmapWidth;
            float bitmapHeight;
            // The fit is computed on the frame when one is present, and on the picture otherwise.
            if (maskBitmap == null) {
                fillsHeight = fillsHeight(overlayBitmap);
                bitmapWidth = (float) overlayBitmap.getWidth();
                bitmapHeight = (float) overlayBitmap.getHeight();
            } else {
                fillsHeight = fillsHeight(maskBitmap);
                bitmapWidth = (float) maskBitmap.getWidth();
                bitmapHeight = (float) maskBitmap.getHeight();
            }
            // A width fit puts offsetX at (frameWidth - frameSize) / 2, which is 0; a height fit
            // centres horizontally. Example: frameWidth 1080, an 800x1600 bitmap and
            // availableHeight 1400 need 2160px when fitted by width, so the height fit applies:
            // scale 0.875, width 700, offsetX 190.
            if (fillsHeight) {
                scale = viewWidth / bitmapWidth;
                offsetX = (int) ((frameWidth - frameSize) / 2.0f);
            } else {
                scale = availableHeight / bitmapHeight;
                offsetX = frameWidth / 2.0f - bitmapWidth * scale / 2.0f;
            }

            scaledHeight = bitmapHeight * scale;
            // The vertical centre sits midway between toolbarHeight and frameHeight. Continuing
            // the example with frameHeight 1600 and toolbar 0: 800 - 1400/2 gives offsetY 100.
            offsetY = ((float) (frameHeight + toolbarHeight) / 2.0f) - (scaledHeight / 2.0f);

            // With no frame the picture is the fit bitmap, so this repeats the same fit into
            // fitScale and the fit offsets.
            if (selectedIndex == -1) {
                if (overlayMatrix == null) {
                    overlayMatrix = new Matrix();
                }
                overlayMatrix.reset();



                if (fillsHeight(overlayBitmap)) {
                    fitScale = viewWidth / (float) overlayBitmap.getWidth();
                    fitOffsetX = (int) ((frameWidth - frameSize) / 2.0f);
                } else {
                    fitScale = availableHeight / (float) overlayBitmap.getHeight();
                    fitOffsetX = frameWidth / 2.0f - ((((float) overlayBitmap.getWidth()) * fitScale) / 2.0f);
                }

                fitOffsetY = ((float) (frameHeight + toolbarHeight) / 2.0f) - (((float) overlayBitmap.getHeight()) * fitScale / 2.0f);

                overlayMatrix.postScale(fitScale, fitScale);
                overlayMatrix.postTranslate(fitOffsetX, fitOffsetY);
            } else {
                if (overlayMatrix == null) {
                    overlayMatrix = new Matrix();
                }
                overlayMatrix.reset();
                overlayMatrix.postScale(overlayScale, overlayScale);
            }
            // centering offsets of the scaled overlay over the source
            overlayWidth = ((overlayWidth * overlayScale) - sourceWidth) / (-2.0f);
            // overlayWidth and sourceHeight now hold these offsets in source pixels. Example: a
            // 1000-wide source and a 2000-wide scaled picture give (2000 - 1000) / -2 = -500, so
            // the picture starts 500 source pixels to the left.
            sourceHeight = ((overlayHeight * overlayScale) - sourceHeight) / (-2.0f);
            // Both matrices are built from the same scale and offsets, and source and mask are the
            // same size, so the two bitmaps line up exactly. New matrix objects are made on each
            // call.
            maskMatrix = new Matrix();
            maskMatrix.reset();
            maskMatrix.postScale(scale, scale);
            maskMatrix.postTranslate(offsetX, offsetY);
            sourceMatrix = new Matrix();
            sourceMatrix.reset();
            sourceMatrix.postScale(scale, scale);

            if (selectedIndex != -1) {
                overlayMatrix.postScale(scale, scale);
            }
            sourceMatrix.postTranslate(offsetX, offsetY);
            if (selectedIndex != -1) {
                // The centring offsets are multiplied by scale because this translation comes
                // after the screen scale. imageRect becomes the frame's rectangle on screen, which
                // is the area where drags may start.
                overlayMatrix.postTranslate(offsetX + overlayWidth * scale, offsetY + sourceHeight * scale);
                imageRect.set(0.0f, 0.0f, (float) sourceBitmap.getWidth(), (float) sourceBitmap.getHeight());
                sourceMatrix.mapRect(imageRect);
            }


        }

        /**
         * The paths are in picture-pixel coordinates, through the centre, reaching a fifth past
         * each edge. Example: a 1000x500 picture gets a vertical line at x 500 running from y -100
         * to 600. drawContent maps them through overlayMatrix so they follow the picture.
         */
        public final void initGuides() {
            verticalGuidePath.reset();
            horizontalGuidePath.reset();
            verticalGuidePath.moveTo(imageWidth / 2f, (-imageHeight) / 5.0f);
            verticalGuidePath.lineTo((imageWidth) / 2.0f, ((imageHeight * 6.0f)) / 5.0f);
            horizontalGuidePath.moveTo(-imageWidth / 5.0f, imageHeight / 2.0f);
            horizontalGuidePath.lineTo(((imageWidth * 6.0f)) / 5.0f, imageHeight / 2.0f);
        }

        /**
         * Runs before each refit and rebuilds the guides from the current imageWidth and
         * imageHeight.
         */
        public void updateSizes() {

            frameSize = frameWidth;



            initGuides();
        }

        public final void drawContent(Canvas canvas) {

            if (selectedIndex != -1) {
                // The layer is bounded to the whole frame area on screen.
                clipRect.set(0, 0, frameWidth, frameHeight);

                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {

                    // A separate layer makes SRC_IN compose the picture against the opaque source
                    // alone, not against whatever is already on the canvas.
                    int saveCount = canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);

                    canvas.drawBitmap(sourceBitmap, sourceMatrix, sourcePaint);

                    if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                        Bitmap overlay = overlayBitmap;
                        // blendBitmap is drawn only when it exists, is not recycled, and blendMode
                        // is 0 or 2.
                        if (blendBitmap == null || blendBitmap.isRecycled() || !(blendMode == 0 || blendMode == 2)) {
                            overlay = overlayBitmap;
                        } else {
                            overlay = blendBitmap;
                        }
                        // SRC_IN keeps picture pixels only where the opaque source lies, so the
                        // picture is cut to the frame's rectangle.
                        canvas.drawBitmap(overlay, overlayMatrix, maskPaint);
                    }
                    // Restoring composites the clipped layer onto the canvas before the frame is
                    // drawn over it.
                    canvas.restoreToCount(saveCount);
                }

                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // The frame is drawn last with bitmapPaint, so the opacity slider fades it.
                    canvas.drawBitmap(maskBitmap, maskMatrix, bitmapPaint);
                }
            } else if (overlayBitmap != null && !overlayBitmap.isRecycled()) {

                Bitmap overlay1 = overlayBitmap;
                if (blendBitmap == null || blendBitmap.isRecycled() || !(blendMode == 0 || blendMode == 2)) {
                    overlay1 = overlayBitmap;
                } else {
                    overlay1 = blendBitmap;
                }
                // With no frame the picture is drawn with bitmapPaint, so the slider fades the
                // picture instead.
                canvas.drawBitmap(overlay1, overlayMatrix, bitmapPaint);
            }


            // Guide paths are mapped through overlayMatrix into the transformed paths on each
            // draw, so they track the picture's current position and angle.
            if (snapped) {

                verticalGuidePath.transform(overlayMatrix, transformedVerticalGuide);
                horizontalGuidePath.transform(overlayMatrix, transformedHorizontalGuide);

                canvas.drawPath(transformedVerticalGuide, guidePaint);
                canvas.drawPath(transformedHorizontalGuide, guidePaint);
            }


        }


        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        /**
         * Both gesture detectors see every event, even when no frame is selected. Dragging applies
         * only with a frame, and only when the drag starts inside the frame's rectangle.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            rotateDetector.handleTouch(event);

            int action = event.getAction();
            // Returning false here, including for the down event, means the View receives no
            // further events of that gesture.
            if (selectedIndex == -1) {
                return false;
            }
            int x;
            float newX;
            float newY;
            // 255 is the action mask. 0 is down, 1 up, 2 move, 3 cancel and 6 secondary pointer
            // up.
            switch (action & 255) {
                case 0:
                    newX = event.getX();
                    float newY2 = event.getY();
                    lastX = newX;
                    lastY = newY2;
                    activePointerId = event.getPointerId(0);
                    // The hit test uses imageRect, the frame's rectangle on screen as set by
                    // resetTransform.
                    if (newX >= imageRect.left && newX <= imageRect.right && newY2 >= imageRect.top && newY2 <= imageRect.bottom) {
                        touchOutside = false;
                        break;
                    }
                    touchOutside = true;
                    break;
                case 1:
                case 3:
                    activePointerId = -1;
                    snapped = false;
                    break;
                case 2:
                    if (touchOutside) {
                        return false;
                    }
                    x = event.findPointerIndex(activePointerId);

                    newX = event.getX(x);
                    newY = event.getY(x);
                    // Dragging moves the picture by the finger's delta since the last event.
                    overlayMatrix.postTranslate(newX - lastX, newY - lastY);
                    updateBounds();
                    lastX = newX;
                    lastY = newY;
                    invalidate();
                    break;
                case 6:
                    // Resetting rotationAngle makes the next onRotate measure from 0, and clearing
                    // snapped hides the guides.
                    rotationAngle = 0f;
                    snapped = false;
                    // Bits 8 to 15 of the action hold the index of the pointer that was lifted.
                    x = (65280 & action) >> 8;
                    if (event.getPointerId(x) == activePointerId) {
                        // When the tracked pointer lifts, tracking passes to pointer 1 if index 0
                        // lifted, and to pointer 0 otherwise. lastX and lastY restart there so the
                        // picture does not jump.
                        int newPointerIndex = x == 0 ? 1 : 0;
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                        break;
                    }
                    break;
            }
            postInvalidate();
            return true;
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            /**
             * Each event's factor is clamped to 0.1..5 and applied about the frame centre from
             * getSourceCenter. Both branches do the same thing.
             */
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                if (detector.isInProgress()) {

                    float[] center = getSourceCenter();

                    float scale = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    overlayMatrix.postScale(scale, scale, center[0], center[1]);
                } else {
                    float[] center = getSourceCenter();
                    float scale = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    overlayMatrix.postScale(scale, scale, center[0], center[1]);
                }
                updateBounds();

                invalidate();
                return true;
            }
        }
    }


    /**
     * Makes a bitmap the same size as the input, filled with opaque black (0xFF000000 in ARGB).
     * Only its size and full opacity matter, since it serves as the SRC_IN clip. The input is left
     * unchanged.
     */
    public Bitmap createBlankBitmap(Bitmap input) {
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(output);
        c.drawColor(-16777216);
        return output;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_frame_image;
    }

    /**
     * Wires up the views, adds the drawing view, and shows the frame list. The drawing view is
     * built here, so its preconditions (overlayBitmap, activity and the frame sizes) must already
     * hold.
     */
    @Override
    public void onViewReady(View rootView) {
        this.frameList = (RecyclerView) rootView.findViewById(R.id.rcv_frame_overlay_list);
        this.rootLayout = (RelativeLayout) rootView.findViewById(R.id.rootView);
        this.cancelButton = (ImageButton) rootView.findViewById(R.id.buttonCancel);
        this.doneButton = (ImageButton) rootView.findViewById(R.id.buttonDone);
        opacityLayout = rootView.findViewById(R.id.seekBarView);
        opacitySeekBar = rootView.findViewById(R.id.skbOpacityFrame);
        opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
        frameView = new FrameImageView(this.activity);
        // -2 is WRAP_CONTENT, and rule 13 with -1 is CENTER_IN_PARENT set to true.
        RelativeLayout.LayoutParams loutPrams = new RelativeLayout.LayoutParams(-2, -2);
        loutPrams.addRule(13, -1);
        rootLayout.addView(frameView, loutPrams);
        backFrameView = rootView.findViewById(R.id.back_frame1);
        shopFrameView = rootView.findViewById(R.id.btnShopFrame);
        bottomPadding = 0;
        initFrameViews();
        // Done renders the composition at the capped size and passes it through onConfirm. Without
        // a listener, neither button does anything.
        doneButton.setOnClickListener(view -> {
            if (listener != null) {
                Bitmap frameBitmap = frameView.renderBitmap();
                listener.onConfirm(frameBitmap);
            }
        });
        cancelButton.setOnClickListener(view -> {
            if (listener != null) {

                listener.onCancel(false);
            }
        });

    }

    /**
     * showItem true shows the group grid: item_frame_03 rows with names, the shop button, and no
     * opacity slider or back button. false shows a group's frames with the slider and the back
     * button. A new adapter is built on each call.
     */
    public final void showFrames(List<StickerItem> stickerItems, boolean showItem) {
        int rowLayoutItem = R.layout.item_frame_02;
        if (showItem) {
            rowLayoutItem = R.layout.item_frame_03;
        }
		this.frameAdapter=new FrameAdapter(stickerItems, activity, showItem,rowLayoutItem);
        if (showItem) {
			this.frameAdapter.setNames(frameNames);
            opacityLayout.setVisibility(View.GONE);
            shopFrameView.setVisibility(View.VISIBLE);
            backFrameView.setVisibility(View.GONE);
        } else {
            opacityLayout.setVisibility(View.VISIBLE);
            shopFrameView.setVisibility(View.GONE);
            backFrameView.setVisibility(View.VISIBLE);
        }
		this.frameAdapter.setOnItemClickListener((item, position) -> {
            if (showItem) {
                // position indexes frameNames, which lines up because the group grid is always
                // built from loadFrameList's result.
                currentFrames = listFrames(frameNames.get(position), item.getType());
                showFrames(currentFrames, false);
            } else {
                loadFrame(item, position);

            }
        });
		this.frameAdapter.setOnSelectionChangedListener((lastIndex, newIndex) -> {
			// Holders that are off screen come back null and are skipped.
			FrameAdapter.ItemHolder lastHolder= (FrameAdapter.ItemHolder) this.frameList.findViewHolderForAdapterPosition(lastIndex);
			if(lastHolder!=null){
				lastHolder.selectedIcon.setVisibility(View.INVISIBLE);
			}
			FrameAdapter.ItemHolder newHolder=  (FrameAdapter.ItemHolder) this.frameList.findViewHolderForAdapterPosition(newIndex);
            if (newHolder!=null) {
				newHolder.selectedIcon.setVisibility(View.VISIBLE);
            }
            
        });
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this.activity, R.anim.layout_animation_fall_down);
        // One row scrolling horizontally, since orientation 0 is HORIZONTAL.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, 0);
        this.frameList.setLayoutAnimation(controller);
        this.frameList.setLayoutManager(staggeredGridLayoutManager);
        this.frameList.setAdapter(frameAdapter);

    }

    @Override
    public void initData() {
    }

    /**
     * Fills in the fields the drawing view reads at creation.
     */
    @Override
    public void onDataLoaded() {
        this.activity = this.getActivity();
        this.thumbnailSize = 140.0F * getResources().getDisplayMetrics().density;

        this.frameWidth = DimensionUtils2.screenWidth;
        // Example: a 2400px-tall screen at density 3 gives 2400 - 450 = 1950.
        this.frameHeight = DimensionUtils2.screenHeight - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, getContext().getResources().getDisplayMetrics());


    }


    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }

    public final List<StickerItem> listFrames(String res, int type) {

        List<StickerItem> frames_item = new ArrayList<>();


        if (type == 3) {
            try {
                AssetManager assetManager = activity.getAssets();
                String assetPathName = "frames/" + res;
                String[] fileArray = assetManager.list(assetPathName);
                int i = 0;
                for (int length = fileArray.length; i < length; i++) {
                    String fileName = fileArray[i];

                    StickerItem frame = new StickerItem(-1, assetPathName + "/" + fileName);

                    frame.setType(3);
                    frames_item.add(frame);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            String[] fileNames = new File(activity.getFilesDir(), "f/" + res).list();

            for (String fileName : fileNames) {
                if (!fileName.contains(".io")) {
                    StickerItem frame = new StickerItem(-1, new File(activity.getFilesDir(), "f/" + res + "/" + fileName).getAbsolutePath());
                    frame.setType(0);
                    frames_item.add(frame);
                }
            }
        }
        return frames_item;
    }

    /**
     * Returns the first image file directly under "frames" whose name contains res, in listing
     * order, or null if none matches or listing fails. loadFrameList uses it as a group's
     * thumbnail.
     */
    public final String findAssetFrameName(String res) {
        String ref = null;
        try {
            String[] fileArray = getContext().getAssets().list("frames");
            for (int i = 0; i < fileArray.length; i++) {
                if (AppUtils.isImageFile(fileArray[i])
                ) {

                    if (fileArray[i].contains(res)) {


                        ref = fileArray[i];
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ref;
    }

    /**
     * Clears and rebuilds frameNames in step with the returned list: asset groups first, then
     * stored groups. Any exception from listing assets is swallowed, so stored groups still load.
     */
    public final List<StickerItem> loadFrameList() {
        List<StickerItem> frames_item = new ArrayList<>();
        this.frameNames.clear();

        try {
            AssetManager assetManager = activity.getAssets();
            String[] assetList = assetManager.list("frames");
            if (assetList != null && assetList.length > 0) {
                int i = 0;
                while (i < assetList.length) {

                    // Entries in "frames" that are not image files are treated as group folders.
                    if (!AppUtils.isImageFile(assetList[i])) {

                        try {
                            String[] fileArray = getContext().getAssets().list("frames/" + assetList[i]);
                            if (fileArray!=null) {
                                String thumbnailName = findAssetFrameName(assetList[i]);
                                StickerItem frame = new StickerItem(-1, "frames/" + thumbnailName);
                                frame.setType(3);
                                frames_item.add(frame);
                                this.frameNames.add(assetList[i]);
                            }
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }

                    }
                    i++;
                }
            }
        } catch (Exception e3) {
        }
        File storedFrameDir = new File(activity.getFilesDir(), "f/");

        String[] frameArray = storedFrameDir.list();
        if (frameArray != null && frameArray.length > 0) {
            int i = 0;

            while (i < frameArray.length) {
                File file = new File(storedFrameDir, frameArray[i]);
                // list() returns non-null only for a directory, so each subdirectory of "f/"
                // becomes a type 0 group. Its path is the directory path with ".dat" appended.
                String[] fileArray = file.list();
                if (fileArray != null) {
                    StickerItem frame = new StickerItem(-1, storedFrameDir.getAbsolutePath() + "/" + frameArray[i] + ".dat");
                    frame.setType(0);
                    frames_item.add(frame);
                    this.frameNames.add(frameArray[i]);
                }
                i++;
            }
        }

        return frames_item;
    }

    /**
     * Returns null when the asset is missing or cannot be decoded. The stream is closed either
     * way.
     */
    public final Bitmap decodeAssetBitmap(String path) {
        AssetManager assets = activity.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        return bitmap;
    }

    public final void initFrameViews() {
        // Back returns from a group's frames to the group grid, rebuilding the list.
        backFrameView.setOnClickListener(view -> {

            showFrames(loadFrameList(), true);
        });
        // The host activity must be a FrameEditorActivity, or this cast fails.
        shopFrameView.setOnClickListener(view -> {

            ((FrameEditorActivity) getActivity()).openShop(2312);
        });
        frameItems = loadFrameList();
        boolean showFolder = true;
        List<StickerItem> gridItems = frameItems;
        // With exactly one group the grid is skipped and its frames are shown directly. With no
        // groups at all, no adapter is set.
        if (frameItems.size() > 0) {
            if (frameItems.size() == 1) {
                showFolder = false;
                gridItems = listFrames(frameNames.get(0), frameItems.get(0).getType());
                currentFrames = gridItems;
            }
            showFrames(gridItems, showFolder);
        }
    }

}
