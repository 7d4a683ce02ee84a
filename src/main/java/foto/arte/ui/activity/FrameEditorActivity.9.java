package foto.arte.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.editor.core.model.decorate.DecorateItem;
import com.editor.core.model.effect.EffectParams;
import foto.arte.widgets.CircleSizePaint;
import foto.arte.widgets.DecorateView;
import foto.arte.widgets.WaterMarkView;
import app.data.loader.LoadingHelper;
import app.sticker.ui.PipContainerAdapter;
import app.blur.ui.BrushFragment;
import app.blur.ui.FilterFragment;
import app.blur.ui.PipFragment;
import app.zoom.CollageCallback;
import app.zoom.EditorState;
import app.zoom.EditorTool;
import app.zoom.RotationGesture;
import app.zoom.StickerSource;

import java.io.File;

/**
 * Frame editor screen. Holds the source, preview, frame and blur bitmaps and the matrices
 * EditorView uses to place them. Decorations are re-synced through getCombinedMatrix after each
 * matrix change.
 */
@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements CollageCallback {
    public Bitmap blurBitmap;
    public ImageButton actionButton;
    public Matrix imageMatrix;
    public LinearLayout toolLayout;
    public Matrix fitMatrix;
    public Matrix frameMatrix;
    public EditorView editorView;
    public Animation animationIn;
    public Animation animationOut;
    public Animation animationUp;
    public Animation animationDown;
    public EditorState editorState;
    public Button[] toolButtons;
    public FrameLayout contentLayout;
    public FrameLayout decorateLayout;
    public float bottomBarHeight;
    public ViewFlipper viewFlipper;
    public FilterFragment filterFragment;
    public StickerSource stickerSource;
    public EditorTool editorTool;
    public PipContainerAdapter pipAdapter;
    public PipFragment pipFragment;
    public WaterMarkView waterMarkView;
    public BrushFragment brushFragment;
    public String imagePath;
    public boolean edited;
    public LoadingHelper loadingHelper;
    public Bitmap frameBitmap;
    public Bitmap previewBitmap;
    public TextView titleView;
    public Bitmap sourceBitmap;
    public CircleSizePaint circleSizePaint;
    /**
     * These values match the mode codes handled by EditorView.setScaleMatrix.
     */
    public int modeFlipHorizontal = 4;
    public int modeFlipVertical = 5;
    public int modeRotateLeft = 3;
    public d.m.a.c_2 hostActivity = this;
    public Context context = this;
    public Matrix tempMatrix = new Matrix();
    public int canvasHeight = 0;
    public int canvasWidth = 0;
    /**
     * -1 means no frame slot is active. In that case resetMatrices fits the source alone, and
     * EditorView ignores touches.
     */
    public int activeIndex = -1;
    public boolean saving = false;
    public int lastSelectedIndex = -1;

    public class EditorView extends View {
        public float availableHeight;
        public float frameScale;
        public float frameTop;
        public float frameLeft;
        public float lastTouchX;
        public float lastTouchY;
        public float imageLeft;
        public float imageTop;
        public float viewHeight;
        public float viewWidth;
        public float imageScale;
        public int maxSize = 1280;
        public RectF boundsRect = new RectF();
        public RectF tempRect = new RectF();
        public int activePointerId = -1;
        public RectF frameRect = new RectF();
        /**
         * Flags 3 combine anti-aliasing and bitmap filtering.
         */
        public Paint bitmapPaint = new Paint(3);
        public RectF maskRect = new RectF();
        /**
         * Starts true, so move events arriving before any touch down inside the frame are ignored.
         */
        public boolean touchOutsideFrame = true;
        public float[] points = new float[2];
        public PointF centerPoint = new PointF();
        public boolean pinching = false;
        public float pinchDistance = 0.0F;
        public float maxScale = 4.0F;
        public Paint guidePaint = new Paint();
        public int blurRadius = 0;
        public int rotation = 0;
        public float pivotX = 0.0F;
        public float pivotY = 0.0F;
        public Matrix savedMatrix = new Matrix();
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public float availableWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float bitmapHeight;
        public RotationGesture rotationGesture;

        // Fits the source image into the view and rebuilds the image, fit and frame matrices.
        public void resetMatrices() {
            if (FrameEditorActivity.this.sourceBitmap != null) {
                updateViewSize();
                rotation = 0;
                FrameEditorActivity activity = FrameEditorActivity.this;
                availableWidth = activity.canvasWidth;
                Bitmap frame = activity.frameBitmap;
                float targetWidth;
                Bitmap target;
                if (frame == null) {
                    targetWidth = activity.sourceBitmap.getWidth();
                    target = FrameEditorActivity.this.sourceBitmap;
                } else {
                    targetWidth = frame.getWidth();
                    target = FrameEditorActivity.this.frameBitmap;
                }
                float targetHeight = target.getHeight();
                float sourceWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
                float sourceHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
                // This is the cover scale: the larger ratio makes the source fill the target with
                // no gaps. For example, a 1000x500 source and an 800x800 frame give ratios 0.8 and
                // 1.6, so 1.6 is used and the source becomes 1600x800.
                float max = Math.max(targetWidth / sourceWidth, targetHeight / sourceHeight);
                // When getHeaderOffset returns 0, the header_height dimension is used instead.
                float headerOffset = FrameEditorActivity.getHeaderOffset(FrameEditorActivity.this) == 0
                        ? getResources().getDimension(foto.arte.sweet.snap.beauty.camera.R.dimen.header_height)
                        : FrameEditorActivity.getHeaderOffset(FrameEditorActivity.this);
                // The header_height dimension is subtracted here and also through headerOffset.
                // When the offset is 0, it is subtracted twice.
                availableHeight = FrameEditorActivity.this.canvasHeight - getResources()
                        .getDimension(foto.arte.sweet.snap.beauty.camera.R.dimen.frame_editor_padding_bitmap)
                        - FrameEditorActivity.getTopOffset(FrameEditorActivity.this)
                        - getResources().getDimension(foto.arte.sweet.snap.beauty.camera.R.dimen.header_height) - headerOffset;
                FrameEditorActivity activity1 = FrameEditorActivity.this;
                Bitmap preview = activity1.previewBitmap;
                boolean fitsWidth;
                int width;
                Bitmap sized;
                if (preview == null) {
                    fitsWidth = isHeightOverflow(activity1.sourceBitmap);
                    width = FrameEditorActivity.this.sourceBitmap.getWidth();
                    sized = FrameEditorActivity.this.sourceBitmap;
                } else {
                    fitsWidth = isHeightOverflow(preview);
                    width = FrameEditorActivity.this.previewBitmap.getWidth();
                    sized = FrameEditorActivity.this.previewBitmap;
                }
                int height = sized.getHeight();
                // When isHeightOverflow is true, the width drives the scale. viewWidth equals
                // canvasWidth after updateViewSize, so imageLeft works out to 0.
                if (fitsWidth) {
                    imageScale = availableWidth / width;
                    this.imageLeft = (int) ((FrameEditorActivity.this.canvasWidth - viewWidth) / 2.0F);
                } else {
                    float scale = imageScale = availableHeight / height;
                    this.imageLeft = FrameEditorActivity.this.canvasWidth / 2.0F - width * scale / 2.0F;
                }
                FrameEditorActivity activity2 = FrameEditorActivity.this;
                // Centers the image vertically on (canvasHeight + topOffset) / 2. For example,
                // canvasHeight 1600, top offset 100, height 1000 and scale 1.2 give imageTop = 850
                // - 600 = 250.
                imageTop = (activity2.canvasHeight + FrameEditorActivity.getTopOffset(activity2)) / 2.0F - height * imageScale / 2.0F;
                FrameEditorActivity activity3 = FrameEditorActivity.this;
                // With no active slot, imageMatrix maps the source bitmap straight to the screen.
                // It uses its own fit, computed here from the source rather than from the preview.
                if (activity3.activeIndex == -1) {
                    if (activity3.imageMatrix == null) {
                        activity3.imageMatrix = new Matrix();
                    }
                    FrameEditorActivity.this.imageMatrix.reset();
                    if (isHeightOverflow(FrameEditorActivity.this.sourceBitmap)) {
                        frameScale = availableWidth / FrameEditorActivity.this.sourceBitmap.getWidth();
                        frameLeft = (int) ((FrameEditorActivity.this.canvasWidth - viewWidth) / 2.0F);
                    } else {
                        frameScale = availableHeight / FrameEditorActivity.this.sourceBitmap.getHeight();
                        FrameEditorActivity activity4 = FrameEditorActivity.this;
                        frameLeft = activity4.canvasWidth / 2.0F - activity4.sourceBitmap.getWidth() * frameScale / 2.0F;
                    }
                    FrameEditorActivity activity4 = FrameEditorActivity.this;
                    float centerY = (activity4.canvasHeight + FrameEditorActivity.getTopOffset(activity4)) / 2.0F;
                    float bitmapH = FrameEditorActivity.this.sourceBitmap.getHeight();
                    float scale = frameScale;
                    frameTop = centerY - bitmapH * scale / 2.0F;
                    FrameEditorActivity.this.imageMatrix.postScale(scale, scale);
                    FrameEditorActivity.this.imageMatrix.postTranslate(frameLeft, frameTop);
                } else {
                    if (activity3.imageMatrix == null) {
                        activity3.imageMatrix = new Matrix();
                    }
                    frameScale = imageScale;
                    FrameEditorActivity.this.imageMatrix.reset();
                    FrameEditorActivity.this.imageMatrix.postScale(max, max);
                }
                // Half of the cover-scaled overflow, in target bitmap pixels, negated to shift the
                // source back. With the numbers above, offsetX = -(1600 - 800) / 2 = -400 and
                // offsetY = 0. These offsets are applied only when activeIndex != -1.
                float offsetX = -(sourceWidth * max - targetWidth) / 2.0F;
                float offsetY = -(max * sourceHeight - targetHeight) / 2.0F;
                // Fresh Matrix objects are created on every reset, so any reference held to an
                // earlier fitMatrix or frameMatrix is not updated.
                FrameEditorActivity.this.fitMatrix = new Matrix();
                FrameEditorActivity.this.fitMatrix.reset();
                Matrix matrix = FrameEditorActivity.this.fitMatrix;
                float scale1 = imageScale;
                matrix.postScale(scale1, scale1);
                FrameEditorActivity.this.fitMatrix.postTranslate(this.imageLeft, imageTop);
                FrameEditorActivity.this.frameMatrix = new Matrix();
                FrameEditorActivity.this.frameMatrix.reset();
                Matrix matrix1 = FrameEditorActivity.this.frameMatrix;
                float scale2 = imageScale;
                matrix1.postScale(scale2, scale2);
                FrameEditorActivity activity4 = FrameEditorActivity.this;
                // The scale must come before the translate. postTranslate after postScale keeps
                // imageLeft and imageTop in screen pixels.
                if (activity4.activeIndex != -1) {
                    Matrix matrix2 = activity4.imageMatrix;
                    float scale3 = imageScale;
                    matrix2.postScale(scale3, scale3);
                }
                float left = this.imageLeft;
                float top = imageTop;
                FrameEditorActivity.this.frameMatrix.postTranslate(left, top);
                FrameEditorActivity activity5 = FrameEditorActivity.this;
                if (activity5.activeIndex != -1) {
                    activity5.imageMatrix.postTranslate(left + offsetX, top + offsetY);
                    // frameRect holds the frame's on-screen bounds and is used for the touch-down
                    // hit test. This needs frameBitmap to be non-null whenever activeIndex != -1.
                    frameRect.set(0.0F, 0.0F, FrameEditorActivity.this.frameBitmap.getWidth(), FrameEditorActivity.this.frameBitmap.getHeight());
                    FrameEditorActivity.this.frameMatrix.mapRect(frameRect);
                }
                FrameEditorActivity activity6 = FrameEditorActivity.this;
                // Decorations must follow the new combined matrix, or they drift from the image.
                activity6.applyMatrixToDecorations(activity6.getCombinedMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event before any early return, so their gesture state stays
            // consistent.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            boolean eraseMode = FrameEditorActivity.isEraseMode(FrameEditorActivity.this);
            int newPointerIndex = 0;
            // In erase mode with zoom, only the midpoint of two fingers is recorded, as the pivot
            // for ScaleListener. The event is consumed without panning.
            if (eraseMode && FrameEditorActivity.isZoomEnabled(FrameEditorActivity.this)) {
                if (event.getPointerCount() == 2) {
                    pivotX = (event.getX(0) + event.getX(1)) / 2.0F;
                    pivotY = (event.getY(0) + event.getY(1)) / 2.0F;
                }
                return true;
            }
            // The rotation gesture receives events even when no slot is active.
            rotationGesture.handleTouch(event);
            int action = event.getAction();
            if (FrameEditorActivity.this.activeIndex == -1) {
                return false;
            }
            // Masked action codes: 0 is down, 1 is up, 2 is move, 3 is cancel and 6 is a secondary
            // pointer going up.
            int maskedAction = action & 0xff;
            if (maskedAction != 0) {
                if (maskedAction != 1) {
                    if (maskedAction == 2) {
                        // A drag that started outside the frame does not pan the image.
                        if (touchOutsideFrame) {
                            return false;
                        }
                        // Pans by the tracked pointer's movement since the last event, then
                        // checkBounds runs before the new position is stored.
                        int findPointerIndex = event.findPointerIndex(activePointerId);
                        float touchX = event.getX(findPointerIndex);
                        float touchY = event.getY(findPointerIndex);
                        FrameEditorActivity.this.imageMatrix.postTranslate(touchX - lastTouchX, touchY - lastTouchY);
                        checkBounds();
                        lastTouchX = touchX;
                        lastTouchY = touchY;
                        invalidate();
                    } else if (maskedAction != 3) {
                        if (maskedAction == 6) {
                            pinchDistance = 0.0F;
                            pinching = false;
                            // index of the pointer that went up
                            int pointerIndex = (action & 0xff00) >> 8;
                            // When the tracked pointer lifts, tracking moves to the other of the
                            // first two pointers, and its position is reloaded so the next move
                            // does not jump.
                            if (event.getPointerId(pointerIndex) == activePointerId) {
                                if (pointerIndex == 0) {
                                    newPointerIndex = 1;
                                }
                                lastTouchX = event.getX(newPointerIndex);
                                lastTouchY = event.getY(newPointerIndex);
                                activePointerId = event.getPointerId(newPointerIndex);
                            }
                        }
                    } else {
                        activePointerId = -1;
                        pinching = false;
                    }
                } else {
                    activePointerId = -1;
                    pinching = false;
                }
            } else {
                // On touch down, the start point and pointer are recorded and frameRect is
                // hit-tested. The edges count as inside.
                float touchX = event.getX();
                float touchY = event.getY();
                lastTouchX = touchX;
                lastTouchY = touchY;
                activePointerId = event.getPointerId(0);
                RectF frameRect = this.frameRect;
                if (touchX >= frameRect.left && touchX <= frameRect.right && touchY >= frameRect.top && touchY <= frameRect.bottom) {
                    touchOutsideFrame = false;
                } else {
                    touchOutsideFrame = true;
                }
            }
            // Every handled event ends with a decoration re-sync and a redraw.
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.applyMatrixToDecorations(activity.getCombinedMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Cover-fits a bitmap of the given size into the view area and centers the overflow. For
         * example, a view of 1080x1600 and a bitmap of 1000x1000 give a scale of max(1.08, 1.6) =
         * 1.6, and translateX = imageLeft - 260.
         */
        public void setAutoFitMatrix(Matrix matrix, float bitmapWidth, float bitmapHeight) {
            matrix.reset();
            float scale = Math.max(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            float translateX = imageLeft + (viewWidth - bitmapWidth * scale) / 2.0F;
            float translateY = imageTop + (viewHeight - bitmapHeight * scale) / 2.0F;
            matrix.postScale(scale, scale);
            matrix.postTranslate(translateX, translateY);
        }

        /**
         * The center guides reach one fifth past each bitmap edge. For a width of 1000, the
         * horizontal guide runs from -200 to 1200.
         */
        public final void updateGuidePaths() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(bitmapWidth / 2.0F, -bitmapHeight / 5.0F);
            verticalGuide.lineTo(bitmapWidth / 2.0F, bitmapHeight * 6.0F / 5.0F);
            horizontalGuide.moveTo(-bitmapWidth / 5.0F, bitmapHeight / 2.0F);
            horizontalGuide.lineTo(bitmapWidth * 6.0F / 5.0F, bitmapHeight / 2.0F);
        }

        public void saveMatrix() {
            savedMatrix.set(FrameEditorActivity.this.imageMatrix);
        }

        public void updateViewSize() {
            FrameEditorActivity activity = FrameEditorActivity.this;
            viewWidth = activity.canvasWidth;
            // The view height excludes the bottom bar.
            viewHeight = activity.canvasHeight - activity.bottomBarHeight;
            updateGuidePaths();
        }

        /**
         * Negative radii are treated as 0. The blur is rebuilt only when the radius changes, and
         * blurRadius starts at 0, so an initial call with 0 does nothing.
         */
        public void setBlurBitmap(int radius) {
            if (radius < 0) {
                radius = 0;
            }
            if (blurRadius != radius) {
                j.b.a.a.b factor = new j.b.a.a.b();
                factor.a = FrameEditorActivity.this.sourceBitmap.getWidth();
                factor.b = FrameEditorActivity.this.sourceBitmap.getHeight();
                factor.c = radius;
                FrameEditorActivity activity = FrameEditorActivity.this;
                activity.blurBitmap = j.b.a.a.a.a(activity.context, activity.sourceBitmap, factor);
                blurRadius = radius;
                postInvalidate();
            }
        }

        /**
         * Swaps in a new source bitmap, drops the old blur, syncs the eraser panel and cached
         * sizes, then resets all matrices.
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.blurBitmap = null;
            activity.sourceBitmap = bitmap;
            FrameEditorActivity.getEraserPanel(activity).setImage(FrameEditorActivity.this.sourceBitmap);
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Swaps in a new source bitmap, syncs and refreshes the eraser panel, updates the cached
         * sizes, then resets all matrices.
         */
        public void setBrushesBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.sourceBitmap = bitmap;
            FrameEditorActivity.getEraserPanel(activity).setImage(FrameEditorActivity.this.sourceBitmap);
            FrameEditorActivity.getEraserPanel(FrameEditorActivity.this).refresh();
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Same steps as setBrushesBitmap, for the dispersion result.
         */
        public void setDispersionBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.sourceBitmap = bitmap;
            FrameEditorActivity.getEraserPanel(activity).setImage(FrameEditorActivity.this.sourceBitmap);
            FrameEditorActivity.getEraserPanel(FrameEditorActivity.this).refresh();
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        // 0: reset, 1: fill frame, 2/3: rotate right/left, 4/5: mirror horizontally/vertically
        public void setScaleMatrix(int mode) {
            getCenterOfImage();
            Matrix matrix = new Matrix();
            if (mode == 0) {
                // The accumulated sticker rotation is undone before resetMatrices sets rotation
                // back to 0. Reversing this order would lose the angle.
                if (FrameEditorActivity.getStickerSource(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerSource(FrameEditorActivity.this).rotate(-rotation);
                }
                resetMatrices();
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).updateLayout();
            } else if (mode == 1) {
                FrameEditorActivity activity = FrameEditorActivity.this;
                setAutoFitMatrix(activity.imageMatrix, activity.frameBitmap.getWidth(), FrameEditorActivity.this.frameBitmap.getHeight());
            } else if (mode == 3) {
                // rotation is tracked in degrees so that mode 0 can undo it. The image turns about
                // the source center, and the sticker source turns by the opposite sign.
                rotation -= 90;
                matrix.postRotate(-90.0F, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0F,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0F);
                transformImage(matrix);
                if (FrameEditorActivity.getStickerSource(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerSource(FrameEditorActivity.this).rotate(90.0F);
                }
            } else if (mode == 2) {
                rotation += 90;
                matrix.postRotate(90.0F, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0F,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0F);
                transformImage(matrix);
                if (FrameEditorActivity.getStickerSource(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerSource(FrameEditorActivity.this).rotate(-90.0F);
                }
            } else if (mode == 4) {
                // Mirrors about the source center. Both mirror modes call flip() without any axis.
                matrix.postScale(-1.0F, 1.0F, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0F,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0F);
                transformImage(matrix);
                if (FrameEditorActivity.getStickerSource(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerSource(FrameEditorActivity.this).flip();
                }
            } else if (mode == 5) {
                matrix.postScale(1.0F, -1.0F, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0F,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0F);
                transformImage(matrix);
                if (FrameEditorActivity.getStickerSource(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerSource(FrameEditorActivity.this).flip();
                }
            }
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.applyMatrixToDecorations(activity.getCombinedMatrix());
            postInvalidate();
        }

        public void applyEffectParams(EffectParams params) {
            // A copy is stored, so later changes to params do not affect the editor.
            FrameEditorActivity.setEffectParams(FrameEditorActivity.this, new EffectParams(params));
        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {}

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return super.onDoubleTap(event);
            }

            @Override
            public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to follow the finger.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                EditorView.clampBounds(EditorView.this);
                EditorView.this.invalidate();
                return true;
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {}

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // In erase zoom, the scale pivots on the two-finger midpoint recorded in
                // onTouchEvent.
                if (FrameEditorActivity.isEraseMode(FrameEditorActivity.this) && FrameEditorActivity.isZoomEnabled(FrameEditorActivity.this)) {
                    EditorView editor = EditorView.this;
                    FrameEditorActivity.this.imageMatrix.postScale(scaleFactor, scaleFactor, EditorView.getPivotX(editor), EditorView.getPivotY(EditorView.this));
                } else {
                    float max;
                    Matrix matrix;
                    float centerX;
                    float centerY;
                    if (detector.isInProgress()) {
                        float[] centerOfMask = EditorView.this.getCenterOfMask();
                        // Each step is clamped to [0.1, 5] and pivots on the mask center.
                        max = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                        matrix = FrameEditorActivity.this.imageMatrix;
                        centerX = centerOfMask[0];
                        centerY = centerOfMask[1];
                    } else {
                        float[] centerOfMask = EditorView.this.getCenterOfMask();
                        max = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                        matrix = FrameEditorActivity.this.imageMatrix;
                        centerX = centerOfMask[0];
                        centerY = centerOfMask[1];
                    }
                    matrix.postScale(max, max, centerX, centerY);
                }
                // Bounds are clamped after every pan or scale, before the redraw.
                EditorView.clampBounds(EditorView.this);
                EditorView.this.invalidate();
                return true;
            }
        }
    }

    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection connection;

        /**
         * Connects immediately. The scan starts in onMediaScannerConnected, and the connection is
         * closed once the scan completes.
         */
        public MediaScanner(Context context, File file, String type) {
            filePath = file.getAbsolutePath();
            (connection = new MediaScannerConnection(context, this)).connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * Attaches a touch-up listener to each added child. Every child must be a DecorateView, or the
     * cast fails.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    // When a touch ends, the item's matrix is brought back in line with the
                    // current combined matrix.
                    item.updateMatrix(FrameEditorActivity.this.getCombinedMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }
}
