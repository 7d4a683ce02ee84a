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
import android.os.AsyncTask;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.editor.common.util.AppUtils;
import app.editor.common.util.LoadingHelper;
import app.zoom.CollageCallback;
import app.zoom.DecorTextView;
import app.zoom.EditMode;
import app.zoom.RotationGesture;
import app.zoom.StickerPoint;
import app.zoom.StickerSource;
import app.zoom.TextSticker;
import app.editor.effects.blur.BlurLayer;
import app.editor.effects.panel.BrushPanel;
import app.editor.effects.panel.FilterPanel;
import app.editor.effects.panel.PipPanel;
import collage.kit.core.ui.task.BackgroundTask;
import collage.kit.core.ui.widget.decorate.DecorateItem;
import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.CircleSizePaint;
import foto.arte.widgets.DecorateView;
import foto.arte.widgets.WaterMarkView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements CollageCallback {
    public Bitmap baseBitmap;

    public ImageButton toolImageButton;

    public RelativeLayout canvasContainer;

    public Matrix baseMatrix2, fitMatrix, baseMatrix3;

    public EditorView editorView;

    public Animation scaleAnimation;

    public Button[] toolButtons;

    public FrameLayout stickerContainer, watermarkContainer;

    public j.a.a.a.a.a filterEngine;

    public FilterPanel filterPanel;

    public BlurLayer foregroundLayer, backgroundLayer;

    public BrushPanel brushPanel;

    public WaterMarkView waterMarkView;

    public PipPanel pipPanel;

    public BackgroundTask imageProcessor;

    public String headerText;

    public LoadingHelper assetHelper;

    public int activeEditorMode;

    public SeekBar alphaSeekBar;

    public Bitmap originalBitmap;

    public Bitmap overlayBitmap;

    public Bitmap defaultBitmap;

    public CircleSizePaint brushPreview;

    public ImageButton actionImageButton;

    public int bitmapMargin = 4;

    public int maxFrameCount = 5;

    public int initialFrameIndex = 3;

    public d.m.a.c_2 activityRef = this;

    public Context appContext = this;

    public int displayState = 2;

    public Matrix baseMatrix = new Matrix(), drawMatrix = new Matrix();

    /**
     * An activeIndex of -1 means no frame is active. Drawing and rendering then take the
     * plain-image path.
     */
    public int canvasHeight = 0, canvasWidth = 0, activeIndex = -1, pendingIndex = -1;

    /**
     * Draws the edited image with its frame, guides and stickers, and renders it at output
     * resolution.
     */
    public class EditorView extends View {
        /**
         * The requested longest side of the rendered output, passed to AppUtils.getMaxDimension.
         */
        public int maxSize = 1280;

        public RectF imageRect = new RectF(), tempRect = new RectF();

        /**
         * Flag 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, giving smooth edges and smooth
         * bitmap scaling.
         */
        public Paint imagePaint = new Paint(3), maskPaint = new Paint(3);

        public float[] maskCenter = new float[2];

        public RectF clipRect = new RectF();

        public Paint overlayPaint = new Paint(3);

        public float[] centerBuffer = new float[2];

        public PointF centerPoint = new PointF();

        public Path verticalPath = new Path(), horizontalPath = new Path();

        public GestureDetector gestureDetector;

        public ScaleGestureDetector scaleDetector;

        public RotationGesture touchHandler;

        public boolean hasMoved = false;

        public RectF contentRect = new RectF();

        public float bitmapHeight, bitmapWidth, accumulatedScroll = 0.0F, zoomLimit = 4.0F,
                availableHeight, fitWidth, fitHeight, baseScale, baseOffsetX, baseOffsetY,
                lastTouchX, lastTouchY, viewWidth;

        public Paint linePaint = new Paint();

        public int blurRadius = 0, rotationDegrees = 0;

        public float pivotOffset = 0.0F;

        public Matrix savedMatrix = new Matrix();

        public Path verticalGuide = new Path(), horizontalGuide = new Path();

        public final void resetBounds() {
            // imageRect holds the bitmap bounds in screen coordinates, while tempRect keeps them
            // in bitmap coordinates.
            this.imageRect.set(0, 0, FrameEditorActivity.this.defaultBitmap.getWidth(), FrameEditorActivity.this.defaultBitmap.getHeight());
            FrameEditorActivity.this.baseMatrix2.mapRect(this.imageRect);
            this.tempRect.set(0, 0, FrameEditorActivity.this.defaultBitmap.getWidth(), FrameEditorActivity.this.defaultBitmap.getHeight());
            // Decorations get the same combined matrix so they follow the image.
            FrameEditorActivity.this.applyMatrixToDecorations(FrameEditorActivity.this.getCombinedMatrix());
        }

        public void restoreMatrix() {
            // Puts the image back to the matrix kept in savedMatrix, then refreshes bounds and
            // redraws.
            FrameEditorActivity.this.baseMatrix2.set(this.savedMatrix);
            resetBounds();
            invalidate();
        }

        public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollListener() {}

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distance as previous minus current position, so it is
                // negated to move the image with the finger.
                FrameEditorActivity.this.baseMatrix2.postTranslate(-distanceX, -distanceY);
                EditorView.refreshMatrix(EditorView.this);
                EditorView.this.invalidate();
                return true;
            }
        }

        public final void drawContent(Canvas canvas) {
            if (FrameEditorActivity.this.activeIndex != -1) {
                this.clipRect.set(0, 0, FrameEditorActivity.this.canvasWidth, FrameEditorActivity.this.canvasHeight);
                // The photo is drawn inside the frame mask on its own layer
                if (FrameEditorActivity.this.originalBitmap != null && !FrameEditorActivity.this.originalBitmap.isRecycled()) {
                    // The photo and the frame mask go into a separate layer so the mask paint
                    // blends only with the photo drawn just before it, not with anything already
                    // on the canvas. The restoreToCount call below must pair with this one.
                    int layer = canvas.saveLayer(this.clipRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(FrameEditorActivity.this.originalBitmap, FrameEditorActivity.this.baseMatrix3, this.overlayPaint);
                    if (FrameEditorActivity.this.defaultBitmap != null && !FrameEditorActivity.this.defaultBitmap.isRecycled()) {
                        // baseBitmap is drawn only when it exists, is not recycled and
                        // displayState is 0 or 2. In every other case defaultBitmap is shown.
                        canvas.drawBitmap((FrameEditorActivity.this.baseBitmap == null || FrameEditorActivity.this.baseBitmap.isRecycled() || (FrameEditorActivity.this.displayState != 0 && FrameEditorActivity.this.displayState != 2)) ? FrameEditorActivity.this.defaultBitmap : FrameEditorActivity.this.baseBitmap, FrameEditorActivity.this.baseMatrix2, this.maskPaint);
                    }

                    canvas.restoreToCount(layer);
                }

                // The overlay is drawn after the layer is merged, so it sits on top of the masked
                // photo and the mask does not affect it.
                if (FrameEditorActivity.this.overlayBitmap != null && !FrameEditorActivity.this.overlayBitmap.isRecycled()) {
                    canvas.drawBitmap(FrameEditorActivity.this.overlayBitmap, FrameEditorActivity.this.fitMatrix, this.imagePaint);
                }
            } else if (FrameEditorActivity.this.defaultBitmap != null && !FrameEditorActivity.this.defaultBitmap.isRecycled()) {
                canvas.drawBitmap((FrameEditorActivity.this.baseBitmap == null || FrameEditorActivity.this.baseBitmap.isRecycled() || (FrameEditorActivity.this.displayState != 0 && FrameEditorActivity.this.displayState != 2)) ? FrameEditorActivity.this.defaultBitmap : FrameEditorActivity.this.baseBitmap, FrameEditorActivity.this.baseMatrix2, this.imagePaint);
            }

            if (this.hasMoved) {
                // The guide paths stay in bitmap coordinates. Each draw maps them through
                // baseMatrix2 into separate paths, so the originals are never altered. They are
                // shown only once hasMoved is set.
                this.verticalGuide.transform(FrameEditorActivity.this.baseMatrix2, this.verticalPath);
                this.horizontalGuide.transform(FrameEditorActivity.this.baseMatrix2, this.horizontalPath);
                canvas.drawPath(this.verticalPath, this.linePaint);
                canvas.drawPath(this.horizontalPath, this.linePaint);
            }

        }

        public PointF getCenterOfImage() {
            // The returned PointF is reused on every call, so a caller that keeps it will see it
            // overwritten by the next call.
            if (this.centerPoint == null) {
                this.centerPoint = new PointF();
            }

            if (this.centerBuffer == null) {
                this.centerBuffer = new float[2];
            }

            float[] src = this.centerBuffer;
            src[1] = this.bitmapHeight / 2.0F;
            src[0] = this.bitmapWidth / 2.0F;
            FrameEditorActivity.this.baseMatrix2.mapPoints(src);
            this.centerPoint.set(this.centerBuffer[0], this.centerBuffer[1]);
            return this.centerPoint;
        }

        public float getOffsetX() {
            return this.baseOffsetX;
        }

        public float getOffsetY() {
            return this.baseOffsetY;
        }

        public float[] getCenterOfMask() {
            // Needs originalBitmap to be set. The returned array is shared and is overwritten by
            // the next call.
            this.maskCenter[0] = (FrameEditorActivity.this.originalBitmap.getWidth() / 2.0F);
            this.maskCenter[1] = (FrameEditorActivity.this.originalBitmap.getHeight() / 2.0F);
            FrameEditorActivity.this.baseMatrix3.mapPoints(this.maskCenter);
            return this.maskCenter;
        }

        public boolean isHeightOverflow(Bitmap bitmap) {
            // True when the bitmap, scaled to viewWidth, is no taller than availableHeight.
            // Callers then fit by width; otherwise they fit by height. With viewWidth 1080 and a
            // 2000x1000 bitmap the ratio is 0.54 and the scaled height 540, so with
            // availableHeight 1500 this returns true.
            float ratio = this.viewWidth / bitmap.getWidth();
            return this.availableHeight >= ratio * bitmap.getHeight();
        }

        public float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // 57.2957... is degrees per radian. The atan2 angle of the skew and scale entries is
            // rounded to whole degrees, so 0.5236 rad gives 30.
            return Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * 57.29577951308232D);
        }

        /**
         * Builds a new filtered bitmap from defaultBitmap with the matrix applied and shows it.
         * defaultBitmap itself is left unchanged.
         */
        public void applyTransform(Matrix matrix) {
            Bitmap bitmap = Bitmap.createBitmap(FrameEditorActivity.this.defaultBitmap, 0, 0, FrameEditorActivity.this.defaultBitmap.getWidth(), FrameEditorActivity.this.defaultBitmap.getHeight(), matrix, true);
            FrameEditorActivity.showBitmap(FrameEditorActivity.this, bitmap);
        }

        public Bitmap renderToBitmap() {
            int maxSize = AppUtils.getMaxDimension(FrameEditorActivity.this.appContext, this.maxSize);
            float offsetX;
            float offsetY;
            float scaleFactor;
            Bitmap bitmap;
            Canvas canvas;
            Matrix matrix;
            if (FrameEditorActivity.this.activeIndex == -1) {
                float width = FrameEditorActivity.this.defaultBitmap.getWidth();
                float height = FrameEditorActivity.this.defaultBitmap.getHeight();
                float scale;
                if (isHeightOverflow(FrameEditorActivity.this.defaultBitmap)) {
                    scale = this.viewWidth / FrameEditorActivity.this.defaultBitmap.getWidth();
                    offsetX = (int) ((FrameEditorActivity.this.canvasWidth - this.fitWidth) / 2.0F);
                } else {
                    scale = this.availableHeight / FrameEditorActivity.this.defaultBitmap.getHeight();
                    offsetX = FrameEditorActivity.this.canvasWidth / 2.0F - ((FrameEditorActivity.this.defaultBitmap.getWidth() * scale) / 2.0F);
                }

                // The vertical centre uses canvasHeight plus the value from getEraserScale, which
                // shifts the image down by half that value. The same offset is later removed from
                // every sticker, so both stay aligned.
                offsetY = (FrameEditorActivity.this.canvasHeight + FrameEditorActivity.getEraserScale(FrameEditorActivity.this)) / 2.0F - (FrameEditorActivity.this.defaultBitmap.getHeight() * scale) / 2.0F;
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                // Scales the longer on-screen side to maxSize. A 1080x540 on-screen image with
                // maxSize 1280 gets a factor of about 1.185 and an output of about 1280x640. If a
                // side truncates to 0, the on-screen size is used for that side instead.
                scaleFactor = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int convertedWidth = (int) (scaledWidth * scaleFactor);
                int convertedHeight = (int) (scaledHeight * scaleFactor);
                bitmap = Bitmap.createBitmap(convertedWidth > 0 ? convertedWidth : scaledWidth, convertedHeight > 0 ? convertedHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            } else {
                offsetX = this.baseOffsetX;
                offsetY = this.baseOffsetY;
                float width = FrameEditorActivity.this.overlayBitmap.getWidth();
                float height = FrameEditorActivity.this.overlayBitmap.getHeight();
                // In frame mode the overlay is fitted into fitWidth x fitHeight with its aspect
                // ratio kept. A 1000x2000 overlay in a 900x1200 box gets min(0.9, 0.6) = 0.6.
                float scale = isHeightOverflow(FrameEditorActivity.this.overlayBitmap) ? Math.min(this.fitWidth / width, this.fitHeight / height) : this.baseScale;

                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                scaleFactor = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int convertedWidth = (int) (scaledWidth * scaleFactor);
                int convertedHeight = (int) (scaledHeight * scaleFactor);
                bitmap = Bitmap.createBitmap(convertedWidth > 0 ? convertedWidth : scaledWidth, convertedHeight > 0 ? convertedHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            }

            matrix.reset();
            // Translate first, then scale, so the on-screen point (offsetX, offsetY) lands at
            // output (0, 0). With offsetX 20, offsetY 100 and a scaleFactor of about 1.185, screen
            // point (560, 370) becomes about (640, 320).
            matrix.postTranslate(-offsetX, -offsetY);
            matrix.postScale(scaleFactor, scaleFactor);
            canvas.setMatrix(matrix);
            drawContent(canvas);

            canvas.save();
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer.getChildCount(); i++) {
                Matrix childMatrix = new Matrix();
                View childView = FrameEditorActivity.this.stickerContainer.getChildAt(i);
                if (childView instanceof StickerSource) {
                    StickerSource stickerView = (StickerSource) childView;
                    StickerPoint data = stickerView.getStickerData();
                    // Sticker matrices are in screen coordinates. The same translate and scale as
                    // the base image are appended so stickers stay aligned with it in the output.
                    childMatrix.set(data.getMatrix());
                    childMatrix.postTranslate(-offsetX, -offsetY);
                    childMatrix.postScale(scaleFactor, scaleFactor);
                    canvas.setMatrix(childMatrix);
                    Bitmap childBitmap = stickerView.getSavedStickerBitmap();
                    if (childBitmap != null && !childBitmap.isRecycled()) {
                        canvas.drawBitmap(childBitmap, data.x, data.y, stickerView.stickerPaint);
                    }
                }
            }
            canvas.restore();

            return bitmap;
        }

        /**
         * Uses the same layout as renderToBitmap, then adds text stickers and the watermark and
         * writes the result to external storage. Returns the file path.
         */
        public final String saveImageToFile() {
            int maxSize = AppUtils.getMaxDimension(FrameEditorActivity.this.appContext, this.maxSize);
            float offsetX;
            float offsetY;
            float scaleFactor;
            Bitmap bitmap;
            Canvas canvas;
            Matrix matrix;
            if (FrameEditorActivity.this.activeIndex == -1) {
                float width = FrameEditorActivity.this.defaultBitmap.getWidth();
                float height = FrameEditorActivity.this.defaultBitmap.getHeight();
                float scale;
                if (isHeightOverflow(FrameEditorActivity.this.defaultBitmap)) {
                    scale = this.viewWidth / FrameEditorActivity.this.defaultBitmap.getWidth();
                    offsetX = (int) ((FrameEditorActivity.this.canvasWidth - this.fitWidth) / 2.0F);
                } else {
                    scale = this.availableHeight / FrameEditorActivity.this.defaultBitmap.getHeight();
                    offsetX = FrameEditorActivity.this.canvasWidth / 2.0F - ((FrameEditorActivity.this.defaultBitmap.getWidth() * scale) / 2.0F);
                }

                offsetY = (FrameEditorActivity.this.canvasHeight + FrameEditorActivity.getEraserScale(FrameEditorActivity.this)) / 2.0F - (FrameEditorActivity.this.defaultBitmap.getHeight() * scale) / 2.0F;
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                scaleFactor = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int convertedWidth = (int) (scaledWidth * scaleFactor);
                int convertedHeight = (int) (scaledHeight * scaleFactor);
                bitmap = Bitmap.createBitmap(convertedWidth > 0 ? convertedWidth : scaledWidth, convertedHeight > 0 ? convertedHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            } else {
                offsetX = this.baseOffsetX;
                offsetY = this.baseOffsetY;
                float width = FrameEditorActivity.this.overlayBitmap.getWidth();
                float height = FrameEditorActivity.this.overlayBitmap.getHeight();
                float scale = isHeightOverflow(FrameEditorActivity.this.overlayBitmap) ? Math.min(this.fitWidth / width, this.fitHeight / height) : this.baseScale;

                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                scaleFactor = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int convertedWidth = (int) (scaledWidth * scaleFactor);
                int convertedHeight = (int) (scaledHeight * scaleFactor);
                bitmap = Bitmap.createBitmap(convertedWidth > 0 ? convertedWidth : scaledWidth, convertedHeight > 0 ? convertedHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            }

            matrix.reset();
            matrix.postTranslate(-offsetX, -offsetY);
            matrix.postScale(scaleFactor, scaleFactor);
            canvas.setMatrix(matrix);
            drawContent(canvas);

            // Stickers and texts are mapped from screen into output coordinates
            canvas.save();
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer.getChildCount(); i++) {
                Matrix childMatrix = new Matrix();
                View childView = FrameEditorActivity.this.stickerContainer.getChildAt(i);
                if (childView instanceof StickerSource) {
                    StickerSource stickerView = (StickerSource) childView;
                    StickerPoint data = stickerView.getStickerData();
                    childMatrix.set(data.getMatrix());
                    childMatrix.postTranslate(-offsetX, -offsetY);
                    childMatrix.postScale(scaleFactor, scaleFactor);
                    canvas.setMatrix(childMatrix);

                    Bitmap childBitmap = stickerView.getSavedStickerBitmap();
                    if (childBitmap != null && !childBitmap.isRecycled()) {
                        canvas.drawBitmap(childBitmap, data.x, data.y, stickerView.stickerPaint);
                    }
                } else if (childView instanceof DecorTextView) {
                    DecorTextView textView = (DecorTextView) childView;
                    TextSticker textSticker = textView.getTextData();
                    // An empty text keeps the identity matrix, so only the output translate and
                    // scale apply.
                    if (!textSticker.isEmpty()) {
                        childMatrix.set(textSticker.getMatrix());
                    }

                    childMatrix.postTranslate(-offsetX, -offsetY);
                    childMatrix.postScale(scaleFactor, scaleFactor);
                    canvas.setMatrix(childMatrix);
                    EditMode.drawTextSticker(canvas, textSticker, FrameEditorActivity.this.canvasWidth);
                }
            }

            canvas.restore();
            // Drawn after restore, which brings back the translate-and-scale matrix saved before
            // the loop. The watermark's screen position is therefore mapped like the image.
            if (FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this) != null && !FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).isTextEmpty()) {
                canvas.drawText(FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }

            // Transparency needs PNG, otherwise JPEG is used
            boolean saveAsPng = FrameEditorActivity.this.editorView.imagePaint.getAlpha() < 255
                    || FrameEditorActivity.this.editorView.overlayPaint.getAlpha() < 255;
            // The file name is the current time in milliseconds, so two saves in the same
            // millisecond write to the same file.
            String filePath = Environment.getExternalStorageDirectory().toString()
                    + FrameEditorActivity.this.getString(R.string.directory) + System.currentTimeMillis() +
                    (saveAsPng ? ".png" : ".jpg");

            File outputFile = new File(filePath);
            outputFile.getParentFile().mkdirs();

            // Errors are only printed and the path is still returned. The file may be missing or
            // incomplete when the caller gets it.
            try {
                FileOutputStream out = new FileOutputStream(filePath);

                if (saveAsPng) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }

                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only the path leaves this method, so the output bitmap is recycled here.
            // renderToBitmap instead returns its bitmap, and the caller owns it.
            bitmap.recycle();

            return filePath;
        }

        public void cropImage(int left, int top, int right, int bottom) {
            Bitmap tempBitmap = FrameEditorActivity.this.defaultBitmap;
            // Only right and bottom are clamped to the bitmap size. A crop with no width or no
            // height is ignored and leaves every bitmap as it was.
            if (right > this.bitmapWidth) {
                right = (int) this.bitmapWidth;
            }
            if (bottom > this.bitmapHeight) {
                bottom = (int) this.bitmapHeight;
            }

            int cropWidth = right - left;
            int cropHeight = bottom - top;
            if (cropWidth > 0 && cropHeight > 0) {
                FrameEditorActivity.this.defaultBitmap = Bitmap.createBitmap(tempBitmap, left, top, cropWidth, cropHeight);
                FrameEditorActivity.this.baseBitmap = FrameEditorActivity.this.defaultBitmap;
                FrameEditorActivity.getEraserPanelView(FrameEditorActivity.this).setSourceBitmap(FrameEditorActivity.this.defaultBitmap);
                if (FrameEditorActivity.getBlurEraserPanel(FrameEditorActivity.this).shiftX != 0 || FrameEditorActivity.getBlurEraserPanel(FrameEditorActivity.this).shiftY != 0) {
                    FrameEditorActivity.getEraserPanelView(FrameEditorActivity.this).applyEffectParams(FrameEditorActivity.getBlurEraserPanel(FrameEditorActivity.this));
                }

                FrameEditorActivity.getEraserPanelView(FrameEditorActivity.this).applyBlurParams(FrameEditorActivity.getSelectedItemIndex(FrameEditorActivity.this), FrameEditorActivity.getBlurEraserPanel(FrameEditorActivity.this));
                FrameEditorActivity.this.editorView.imagePaint.setAlpha(FrameEditorActivity.getAlphaValue(FrameEditorActivity.this));

                // Bitmap.createBitmap may return the source itself when the crop covers the whole
                // bitmap. The old bitmap is recycled only when a new one was made; otherwise the
                // bitmap now in use would be destroyed.
                if (tempBitmap != FrameEditorActivity.this.defaultBitmap) {
                    tempBitmap.recycle();
                }

                // The size fields are refreshed from the cropped bitmap before the view size,
                // guides and scale matrix are rebuilt.
                this.bitmapHeight = FrameEditorActivity.this.defaultBitmap.getHeight();
                this.bitmapWidth = FrameEditorActivity.this.defaultBitmap.getWidth();
                this.contentRect.set(0.0F, 0.0F, this.bitmapWidth, this.bitmapHeight);
                updateViewSize();
                buildGuides();
                this.setScaleMatrix(0);
            }
        }

    }


    /**
     * Connects on construction, scans the file once connected, and disconnects when the scan
     * completes.
     */
    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        public String mimeType;

        public String filePath;

        public MediaScannerConnection scanner;

        public MediaScanner(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.scanner.disconnect();
        }
    }

    /**
     * Every added child is cast to DecorateView, so only such views may be added. On touch up,
     * each item gets the current combined matrix.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    item.applyMatrix(FrameEditorActivity.this.getCombinedMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Renders off the main thread. The stickers are baked into the result, so onPostExecute
     * removes their views before handing the bitmap to the editor.
     */
    public class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            return FrameEditorActivity.this.editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).hide();
            FrameEditorActivity.this.stickerContainer.removeAllViews();

            if (FrameEditorActivity.getOverlayViews(FrameEditorActivity.this).isEmpty() == false)
                FrameEditorActivity.addOverlayViews(FrameEditorActivity.this);

            FrameEditorActivity.setStickerView(FrameEditorActivity.this, null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
        }
    }
}
