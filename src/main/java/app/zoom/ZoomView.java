/*
 * Draws one of 21 fixed arrangements of copies of a source image into a scratch bitmap, trims that
 * bitmap to its visible area, and shows the result in a view the user can pinch-zoom and drag. The
 * constructor pads the source into a square bitmap. startAnimation clears the scratch canvas,
 * draws the padded bitmap once per matrix of the current mode with a chosen alpha for each copy,
 * then crops the result and rebuilds the display matrix from offsetX and offsetY. onDraw paints
 * the cropped bitmap through that display matrix. The two gesture listeners edit the same matrix
 * in place until the next render replaces it. nextMode and setOffset both start a render; setMode
 * only stores the number.
 */
package app.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import app.common.util.LoadingHelper;
import app.core.ui.helpers.MatrixUtils;

/**
 * The rendering state sits in public fields, so other code can change mode, size or the offsets
 * directly. Such changes take effect only when a method here starts a render.
 */
public class ZoomView extends View {
    /**
     * scaledBitmap is the padded source that every mode draws from. croppedBitmap is the trimmed
     * result that onDraw shows and getBitmap returns. croppedBitmap is null before the first
     * render and again after any render in which cropToContent finds no visible pixel.
     */
    public Bitmap scaledBitmap, croppedBitmap, offscreenBitmap;
    /**
     * This canvas draws only into offscreenBitmap, so it is separate from the Canvas that onDraw
     * receives.
     */
    public Canvas canvas;
    /**
     * Display matrix: gestures post scale and translation onto it, and each finished render swaps
     * in a fresh matrix from MatrixUtils.centerOn. Any zoom or pan is therefore lost after
     * nextMode or setOffset.
     */
    public Matrix matrix;
    /**
     * Both detectors receive every event from onTouchEvent and report back through the inner
     * listener classes below.
     */
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    /**
     * Pinch focus in view coordinates. onTouchEvent updates it only while exactly two pointers are
     * down, so it stays at 0,0 until the first two-finger event.
     */
    public float focusX = 0, focusY = 0;
    /**
     * Highest mode that has a drawing branch, and nextMode wraps past it to 1. mode starts at this
     * value, so the first nextMode call renders mode 1.
     */
    public int maxMode = 21;
    public int mode = maxMode;
    /**
     * Side of the square padded bitmap. size / 2 also gives the point (500, 500) that modes 16 and
     * 19 mirror around. padBitmap passes the literal 1000 to centerOn rather than size, so
     * changing size alone does not move that placement.
     */
    public int size = 1000;
    /**
     * Position handed to MatrixUtils.centerOn after each render. Both values start at 0 and change
     * only through setOffset or direct field writes.
     */
    public int offsetX, offsetY;
    /**
     * Receives show() when a render is scheduled and hide() when it ends, including when the mode
     * has no drawing branch.
     */
    public final LoadingHelper listener;
    /**
     * Builds the scratch bitmap, pads the source and wires up the detectors, but renders nothing.
     * croppedBitmap stays null, so onDraw draws nothing until startAnimation runs.
     */
    public ZoomView(Context context, Bitmap bitmap, LoadingHelper zoomableImageView) {
        super(context);
        listener = zoomableImageView;
        // All copies are drawn into this fixed 2000x1000 scratch bitmap, which keeps an alpha
        // channel so the cleared area can be trimmed. Its contents are rebuilt from a cleared state
        // on every render.
        offscreenBitmap = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(offscreenBitmap);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        matrix = new Matrix();
        // The caller's bitmap is only read here; every later draw uses the padded bitmap built
        // from it.
        scaledBitmap = padBitmap(bitmap);

        // The listeners are inner classes, so they modify this view's matrix and focus fields
        // directly.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Pre-increment, then wrap. From 21 the value becomes 22, which exceeds maxMode, so mode
     * becomes 1; from 5 it simply becomes 6. An out-of-range value stored by setMode, such as 30,
     * also wraps to 1 here. A negative one such as -3 becomes -2 and renders nothing.
     */
    public void nextMode() {
        if (++mode > maxMode) mode = 1;
        // The render is requested at once, but the actual drawing waits for the delay inside
        // startAnimation.
        startAnimation();
    }

    /**
     * Returns a new size-by-size ARGB bitmap that is transparent except where the source is drawn
     * through the matrix MatrixUtils.centerOn gives for 1000, 1000. Because the padding stays
     * fully transparent, it adds no alpha and never widens the bounds that cropToContent finds.
     */
    public final Bitmap padBitmap(Bitmap bitmap) {
        Bitmap padded = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(padded)
                .drawBitmap(bitmap, MatrixUtils.centerOn(bitmap, 1000, 1000), null);
        return padded;
    }

    /**
     * Finds the smallest rectangle holding every pixel whose alpha is above zero and returns that
     * region as a bitmap. It reads pixels one at a time with getPixel. For the 2000x1000 scratch
     * bitmap that is 2,000,000 reads on the thread running the render.
     */
    public Bitmap cropToContent(Bitmap bmp) {
        // The bounds start inverted, with top at the height and bottom at -1, so the first visible
        // pixel sets all four of them.
        int top = bmp.getHeight(), bottom = -1;
        int left = bmp.getWidth(), right = -1;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // getPixel returns packed ARGB, so the top byte is alpha: for 0x96FF0000 the shift
                // and mask give 0x96, which is 150. Any nonzero alpha counts, so even a faint copy
                // drawn at alpha 100 extends the bounds.
                int alpha = (bmp.getPixel(x, y) >> 24) & 0xFF;
                if (alpha > 0) { // non-transparent pixel
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // If no pixel was visible, right is still -1 and left is still the width, so this test
        // catches it and the caller gets null.
        if (right < left || bottom < top) return null; // fully transparent
        // The bounds are inclusive, hence the +1. A single visible pixel at (5, 7) leaves left =
        // right = 5 and top = bottom = 7, which gives a 1x1 bitmap at that spot.
        return Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Shows the listener at once. After 100 ms on the view's message queue, it redraws the scratch
     * bitmap for the current mode, crops it, recenters the display matrix and hides the listener.
     * mode is read when the delayed task runs, not when it is posted, so a setMode call in between
     * changes what is drawn. Each call posts its own task, and each task rebuilds the scratch
     * bitmap from a cleared state.
     */
    public final void startAnimation() {
        listener.show();
        postDelayed(() -> {
            // CLEAR sets every pixel, alpha included, to zero. Without it, copies from the
            // previous mode would remain and cropToContent would still count them.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // Mode 21 draws seven copies. Six at alpha 150 go down first, from matrix6 to matrix1,
            // and finalMatrix goes last at full alpha, so the opaque copy covers the faded ones
            // where they overlap.
            if (mode == 21) {
                // Each string holds nine comma-separated values that MatrixUtils.parseMatrix turns
                // into a Matrix; every branch builds its matrices the same way.
                Matrix finalMatrix = MatrixUtils.parseMatrix("0.23976001,0.0,239.76001,0.0,0.23976001,492.76,0.0,0.0,1.0");
                Matrix matrix1 = MatrixUtils.parseMatrix("0.23797292,-0.029219396,321.26318,0.029219396,0.23797292,469.0439,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.22383541,-0.08592237,354.18375,0.08592237,0.22383541,445.76086,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.1781764,-0.16043077,480.26132,0.16043077,0.1781764,450.83078,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.23263817,0.0580032,152.31929,-0.0580032,0.23263817,521.8226,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.21169557,0.11256052,75.51204,-0.11256052,0.21169557,579.4236,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.15729676,0.18094923,84.51709,-0.18094923,0.15729676,651.4663,0.0,0.0,1.0");

                Paint paint = new Paint();
                // Paint alpha scales each copy's own alpha. At 150, a pixel is drawn at 150/255 of
                // its opacity, about 59 percent, and overlapping faded copies blend over one
                // another in the scratch bitmap.
                paint.setAlpha(150);
                // Draw order is back to front. Each drawBitmap blends over what is already in the
                // scratch bitmap, so the first draws end up beneath the later ones.
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
                // The same Paint is reused, so it must be reset to 255 here or the last copy would
                // also be drawn at 150.
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, finalMatrix, paint);
            } else if (mode == 20) {
                Matrix matrix1 = MatrixUtils.parseMatrix("0.1874215,0.0,54.92931,0.0,0.1874215,438.03723,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.12376264,0.0,171.75882,0.0,0.12376264,568.7587,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.08277476,0.0,262.2527,0.0,0.08277476,684.2526,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.08259644,0.0,367.4474,0.0,0.08259644,683.84204,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.13164565,0.0,428.81717,0.0,0.13164565,563.8172,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.1847755,0.0,479.82614,0.0,0.1847755,440.25226,0.0,0.0,1.0");

                Paint paint = new Paint();
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
            } else if (mode == 19) {
                Matrix matrix1 = MatrixUtils.parseMatrix("0.115005895,0.0,356.1371,0.0,0.115005895,555.1372,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.11748079,0.0,219.89964,0.0,0.11748079,553.89954,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.10616931,0.0,171.55524,0.0,0.10616931,559.5552,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.103320226,0.0,415.97977,0.0,0.103320226,560.9801,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.094811454,0.0,123.23425,0.0,0.094811454,565.23425,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.09054968,0.0,467.36508,0.0,0.09054968,567.3652,0.0,0.0,1.0");
                Matrix matrix7 = MatrixUtils.parseMatrix("0.08558476,0.0,82.84755,0.0,0.08558476,569.8478,0.0,0.0,1.0");
                Matrix matrix8 = MatrixUtils.parseMatrix("0.08545863,0.0,514.9108,0.0,0.08545863,569.91064,0.0,0.0,1.0");
                Matrix matrix9 = MatrixUtils.parseMatrix("0.07243802,0.0,44.42102,0.0,0.07243802,576.421,0.0,0.0,1.0");
                Matrix matrix10 = MatrixUtils.parseMatrix("0.07781136,0.0,564.7344,0.0,0.07781136,573.73425,0.0,0.0,1.0");

                Paint paint = new Paint();
                // Each setAlpha call lasts until the next one, so matrix6, matrix4 and matrix1 all
                // share the 255 set just before matrix6.
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix10, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix8, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);

                // mirror horizontally around the mapped center of the padded bitmap
                paint.setAlpha(150);
                // size / 2 is integer division, 1000 / 2 = 500, which is the padded bitmap's
                // center. mapPoints overwrites the array with the point where matrix9 places that
                // center on the scratch canvas, say (px, py). postScale(-1, 1, px, py) then sends
                // any x to 2*px - x. The center stays put, and the copy flips left to right in its
                // own place instead of landing on the far side of the canvas.
                float[] points = new float[]{size / 2, size / 2};
                matrix9.mapPoints(points);
                // postScale changes matrix9 itself. The matrix is parsed fresh on every render, so
                // the flip does not carry over to the next render.
                matrix9.postScale(-1, 1, points[0], points[1]);
                canvas.drawBitmap(scaledBitmap, matrix9, paint);

                paint.setAlpha(200);
                float[] points2 = new float[]{size / 2, size / 2};
                matrix7.mapPoints(points2);
                matrix7.postScale(-1, 1, points2[0], points2[1]);
                canvas.drawBitmap(scaledBitmap, matrix7, paint);

                paint.setAlpha(255);
                float[] points3 = new float[]{size / 2, size / 2};
                matrix5.mapPoints(points3);
                matrix5.postScale(-1, 1, points3[0], points3[1]);
                // All three full-alpha mirrors are flipped before any of them is drawn. They are
                // then drawn as matrix5, matrix3 and matrix2, with matrix2 on top.
                float[] points4 = new float[]{size / 2, size / 2};
                matrix3.mapPoints(points4);
                matrix3.postScale(-1, 1, points4[0], points4[1]);
                float[] points5 = new float[]{size / 2, size / 2};
                matrix2.mapPoints(points5);
                matrix2.postScale(-1, 1, points5[0], points5[1]);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
            } else if (mode == 18) {
                Matrix matrix1 = MatrixUtils.parseMatrix("0.15133102,0.0,282.97443,0.0,0.15133102,534.9744,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.10957861,0.0,501.85065,0.0,0.10957861,552.3507,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.09898013,0.0,148.15002,0.0,0.09898013,563.14984,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.063466884,0.0,642.90656,0.0,0.063466884,562.90674,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.07063138,0.0,45.324326,0.0,0.07063138,577.32416,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.049169454,0.0,430.41528,0.0,0.049169454,564.4154,0.0,0.0,1.0");
                Matrix matrix7 = MatrixUtils.parseMatrix("0.040694596,0.0,252.29263,0.0,0.040694596,568.2926,0.0,0.0,1.0");

                Paint paint = new Paint();
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix7, paint);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 17) {
                Matrix matrix1 = MatrixUtils.parseMatrix("0.15133102,0.0,282.97443,0.0,0.15133102,534.9744,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.1095786,0.0,501.85065,0.0,0.1095786,552.3507,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.09898012,0.0,148.15002,0.0,0.09898012,563.14984,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.102010965,0.0,623.6345,0.0,0.102010965,561.6347,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.078475885,0.0,41.40207,0.0,0.078475885,573.402,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.0694296,0.0,432.92523,0.0,0.0694296,577.9251,0.0,0.0,1.0");
                Paint paint = new Paint();
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 16) {
                Matrix matrix1 = MatrixUtils.parseMatrix("0.115005895,0.0,356.1371,0.0,0.115005895,555.1372,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.11748079,0.0,219.89964,0.0,0.11748079,553.89954,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.10616931,0.0,171.55524,0.0,0.10616931,559.5552,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.103320226,0.0,415.97977,0.0,0.103320226,560.9801,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.094811454,0.0,123.23425,0.0,0.094811454,565.23425,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.09054968,0.0,467.36508,0.0,0.09054968,567.3652,0.0,0.0,1.0");
                Matrix matrix7 = MatrixUtils.parseMatrix("0.08558476,0.0,82.84755,0.0,0.08558476,551.8478,0.0,0.0,1.0");
                Matrix matrix8 = MatrixUtils.parseMatrix("0.08545863,0.0,514.9108,0.0,0.08545863,551.91064,0.0,0.0,1.0");
                Matrix matrix9 = MatrixUtils.parseMatrix("0.07243802,0.0,8.4210205,0.0,0.07243802,540.421,0.0,0.0,1.0");
                Matrix matrix10 = MatrixUtils.parseMatrix("0.07781136,0.0,600.7344,0.0,0.07781136,537.73425,0.0,0.0,1.0");

                Paint paint = new Paint();
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix10, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix8, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);

                // mirror horizontally around the mapped center of the padded bitmap
                paint.setAlpha(150);
                float[] points = new float[]{size / 2, size / 2};
                matrix9.mapPoints(points);
                matrix9.postScale(-1, 1, points[0], points[1]);
                canvas.drawBitmap(scaledBitmap, matrix9, paint);

                paint.setAlpha(200);
                float[] points2 = new float[]{size / 2, size / 2};
                matrix7.mapPoints(points2);
                matrix7.postScale(-1, 1, points2[0], points2[1]);
                canvas.drawBitmap(scaledBitmap, matrix7, paint);

                paint.setAlpha(255);
                float[] points3 = new float[]{size / 2, size / 2};
                matrix5.mapPoints(points3);
                matrix5.postScale(-1, 1, points3[0], points3[1]);
                float[] points4 = new float[]{size / 2, size / 2};
                matrix3.mapPoints(points4);
                matrix3.postScale(-1, 1, points4[0], points4[1]);
                float[] points5 = new float[]{size / 2, size / 2};
                matrix2.mapPoints(points5);
                matrix2.postScale(-1, 1, points5[0], points5[1]);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
            }
            else if (mode == 15) {

                // Mode 15 draws seven copies: two faded runs and one opaque copy. matrix4, 3 and 2
                // go down at alpha 100, 150 and 200, then matrix7, 6 and 5 with the same steps, so
                // within each run the more opaque copy covers the fainter one. matrix1 at 255
                // comes last and covers both runs.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.21151201,0.0,253.88403,0.0,0.21151201,506.88394,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.16181868,0.0,170.73074,0.0,0.16181868,531.7304,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.118578695,0.0,111.35071,0.0,0.118578695,553.3503,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.07038045,0.0,79.44974,0.0,0.07038045,577.4498,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.16718866,0.0,383.0456,0.0,0.16718866,528.04584,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.12014589,0.0,488.56705,0.0,0.12014589,552.56714,0.0,0.0,1.0");
                Matrix matrix7 = MatrixUtils.parseMatrix("0.07136407,0.0,575.958,0.0,0.07136407,576.95807,0.0,0.0,1.0");

                Paint paint = new Paint();
                paint.setAlpha(100);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);

                paint.setAlpha(100);
                canvas.drawBitmap(scaledBitmap, matrix7, paint);
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);

                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 14)
            {
                // Mode 14 draws nine copies, from matrix9 down to matrix1. The first seven use
                // alpha 200, then matrix2 and matrix1 use full alpha, so matrix1 ends on top.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.16178426,0.0,6.7478986,0.0,0.16178426,530.74805,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.14339666,0.0,80.9418,0.0,0.14339666,540.94165,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.13012569,0.0,141.57721,0.0,0.13012569,547.5773,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.1162607,0.0,202.50974,0.0,0.1162607,554.5096,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.10149577,0.0,254.89218,0.0,0.10149577,561.8921,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.078465134,0.0,311.40753,0.0,0.078465134,573.40765,0.0,0.0,1.0");
                Matrix matrix7 = MatrixUtils.parseMatrix("0.092946164,0.0,331.16693,0.0,0.092946164,539.16705,0.0,0.0,1.0");
                Matrix matrix8 = MatrixUtils.parseMatrix("0.10594857,0.0,378.66583,0.0,0.10594857,496.66577,0.0,0.0,1.0");
                Matrix matrix9 = MatrixUtils.parseMatrix("0.10511999,0.0,424.08002,0.0,0.10511999,461.07993,0.0,0.0,1.0");
                Paint paint = new Paint();
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix9, paint);
                canvas.drawBitmap(scaledBitmap, matrix8, paint);
                canvas.drawBitmap(scaledBitmap, matrix7, paint);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);

            } else if (mode == 13)
            {
                // Mode 13 draws five copies at the default full alpha. matrix2 is drawn after
                // matrix1, so matrix2, not matrix1, is topmost.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.1994298,0.0,21.954857,0.0,0.1994298,492.42505,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.23976001,0.0,234.76001,0.0,0.23976001,485.76,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.21116358,0.0,495.0019,0.0,0.21116358,483.55814,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.13527659,0.0,159.00174,0.0,0.13527659,511.0016,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.13444148,0.0,404.4193,0.0,0.13444148,508.83636,0.0,0.0,1.0");
                Paint paint = new Paint();
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
            } else if (mode == 12)
            {
                // Mode 12 draws nine copies with the same order and alpha steps as mode 14:
                // matrix9 to matrix3 at 200, then matrix2 and matrix1 opaque.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.23976001,0.0,7.512146,0.0,0.23976001,512.76,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.23976001,0.0,50.76001,0.0,0.23976001,486.76,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.23976001,0.0,104.76001,0.0,0.23976001,465.76,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.23976001,0.0,158.31857,0.0,0.23976001,449.76,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.20091113,0.0,253.68439,0.0,0.20091113,488.124,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.17267233,0.0,342.30383,0.0,0.17267233,526.8946,0.0,0.0,1.0");
                Matrix matrix7 = MatrixUtils.parseMatrix("0.13941385,0.0,415.93307,0.0,0.13941385,569.933,0.0,0.0,1.0");
                Matrix matrix8 = MatrixUtils.parseMatrix("0.117302604,0.0,489.98865,0.0,0.117302604,607.9888,0.0,0.0,1.0");
                Matrix matrix9 = MatrixUtils.parseMatrix("0.07119946,0.0,567.0404,0.0,0.07119946,658.0402,0.0,0.0,1.0");
                Paint paint = new Paint();
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix9, paint);
                canvas.drawBitmap(scaledBitmap, matrix8, paint);
                canvas.drawBitmap(scaledBitmap, matrix7, paint);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 11)
            {
                // Mode 11 uses the same draw order and alpha steps as mode 12. Each matrix has the
                // same first and fifth values as its mode 12 counterpart; the differences are
                // confined to the third and sixth values.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.23976001,0.0,466.51215,0.0,0.23976001,512.76,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.23976001,0.0,428.76,0.0,0.23976001,486.76,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.23976001,0.0,356.76,0.0,0.23976001,465.76,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.23976001,0.0,293.31857,0.0,0.23976001,449.76,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.20091113,0.0,208.6844,0.0,0.20091113,488.124,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.17267233,0.0,144.30383,0.0,0.17267233,526.8946,0.0,0.0,1.0");
                Matrix matrix7 = MatrixUtils.parseMatrix("0.13941385,0.0,100.933075,0.0,0.13941385,549.933,0.0,0.0,1.0");
                Matrix matrix8 = MatrixUtils.parseMatrix("0.117302604,0.0,66.98868,0.0,0.117302604,570.9888,0.0,0.0,1.0");
                Matrix matrix9 = MatrixUtils.parseMatrix("0.07119946,0.0,46.040405,0.0,0.07119946,610.0402,0.0,0.0,1.0");
                Paint paint = new Paint();
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix9, paint);
                canvas.drawBitmap(scaledBitmap, matrix8, paint);
                canvas.drawBitmap(scaledBitmap, matrix7, paint);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            }

            else if (mode == 10) {
                // Mode 10 draws six copies at the default full alpha, in the order matrix4, 3, 6,
                // 5, 2, 1, so matrix1 is last and on top.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.23976001,0.0,13.76001,0.0,0.23976001,478.76,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.23976001,0.0,474.13843,0.0,0.23976001,478.76,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.19557838,0.0,99.350845,0.0,0.19557838,495.6752,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.16918908,0.0,162.13934,0.0,0.16918908,509.6393,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.16803461,0.0,398.12274,0.0,0.16803461,510.62244,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.17030841,0.0,437.0,0.0,0.18833704,500.47156,0.0,0.0,1.0");

                Paint paint = new Paint();
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 9) {
                // Mode 9 uses the same six-draw order as mode 10 with different values. All copies
                // are opaque, so an overlapping region shows only the later copy.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.23976001,0.0,112.76001,0.0,0.23976001,480.76,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.23976001,0.0,401.13843,0.0,0.23976001,479.76,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.19557838,0.0,55.85084,0.0,0.19557838,497.6752,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.16918908,0.0,9.139343,0.0,0.16918908,509.6393,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.16803461,0.0,551.12274,0.0,0.16803461,510.62244,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.18833704,0.0,499.97137,0.0,0.18833704,500.47156,0.0,0.0,1.0");

                Paint paint = new Paint();
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 8) {
                // Mode 8 uses the same alpha pattern as mode 15: two faded runs of 100, 150 and
                // 200 (matrix4, 3, 2, then matrix7, 6, 5), with matrix1 opaque last.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.16178426,0.0,273.7479,0.0,0.16178426,538.74805,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.14097653,0.0,370.15186,0.0,0.13784824,524.15173,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.1389819,0.0,207.14902,0.0,0.1389819,528.14905,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.13970017,0.0,451.78983,0.0,0.13970017,488.78998,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.15431802,0.0,509.48102,0.0,0.15431802,428.48102,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.1327035,0.0,128.28822,0.0,0.1327035,504.75253,0.0,0.0,1.0");
                Matrix matrix7 = MatrixUtils.parseMatrix("0.14974336,0.0,56.76828,0.0,0.14974336,443.26843,0.0,0.0,1.0");

                Paint paint = new Paint();
                paint.setAlpha(100);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);

                paint.setAlpha(100);
                canvas.drawBitmap(scaledBitmap, matrix7, paint);
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);

                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            }
            else if (mode == 7) {
                // Mode 7 draws three opaque copies in the order matrix2, matrix3, matrix1. In
                // modes 7 and 6, every matrix has the same sixth value, 476.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.23976001,0.0,473.76,0.0,0.23976001,476,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.15396817,0.0,220.24185,0.0,0.15396817,476,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.101038486,0.0,3.1207886,0.0,0.101038486,476,0.0,0.0,1.0");
                Paint paint = new Paint();
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 6) {

                // Mode 6 draws in the same order as mode 7, with matching first and fifth values
                // per matrix and different third values.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.23976001,0.0,5.76001,0.0,0.23976001,476,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.15396817,0.0,364.24185,0.0,0.15396817,476,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.101038486,0.0,615.1208,0.0,0.101038486,476,0.0,0.0,1.0");
                Paint paint = new Paint();
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 5) {

                // Mode 5 draws nine copies. Seven at alpha 200 go down in the order 5, 6, 7, 8, 2,
                // 3, 4, then matrix1 and matrix9 at full alpha, with matrix9 last.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.23976001,0.0,7.26001,0.0,0.23976001,489.56207,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.19918555,0.0,73.04721,0.0,0.19918555,507.04694,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.1432302,0.0,171.00002,0.0,0.17518054,519.04956,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.1323785,0.0,218.45078,0.0,0.1323785,541.4508,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.10816084,0.0,315.77533,0.0,0.10816084,549.55975,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.14895558,0.0,378.00003,0.0,0.12863131,546.8246,0.0,0.0,1.0");
                Matrix matrix7 = MatrixUtils.parseMatrix("0.19567911,0.0,412.50003,0.0,0.16507775,523.10095,0.0,0.0,1.0");
                Matrix matrix8 = MatrixUtils.parseMatrix("0.23352869,0.0,446.0,0.0,0.19577786,500.34802,0.0,0.0,1.0");
                Matrix matrix9 = MatrixUtils.parseMatrix("0.28975666,0.0,480.76324,0.0,0.23976001,472.76,0.0,0.0,1.0");

                Paint paint = new Paint();
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                canvas.drawBitmap(scaledBitmap, matrix7, paint);
                canvas.drawBitmap(scaledBitmap, matrix8, paint);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
                canvas.drawBitmap(scaledBitmap, matrix9, paint);
            } else if (mode == 4) {
                // Mode 4 draws six copies. matrix6, 5 and 4 get alpha 100, 150 and 200, then
                // matrix3, 2 and 1 get 150, 200 and 255. Alpha drops back to 150 after 200 because
                // each copy gets its own setAlpha before it is drawn.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.2828782,0.0,406.20093,0.0,0.2828782,465,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.26195738,0.0,336.66132,0.0,0.26195738,465,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.23976001,0.0,266.76,0.0,0.23976001,465,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.20705438,0.0,190.6128,0.0,0.20705438,465,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.17912123,0.0,123.07944,0.0,0.17912123,465,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.13032876,0.0,52.475525,0.0,0.13032876,465,0.0,0.0,1.0");

                Paint paint = new Paint();
                paint.setAlpha(100);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);

                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 3) {
                // Mode 3 uses the same alpha steps as mode 4. Its matrices match mode 4's in the
                // first, fifth and sixth values; only the third values differ.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.2828782,0.0,73.20093,0.0,0.2828782,465,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.26195738,0.0,156.6613,0.0,0.26195738,465,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.23976001,0.0,248.76001,0.0,0.23976001,465,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.20705438,0.0,343.6128,0.0,0.20705438,465,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.17912123,0.0,429.07944,0.0,0.17912123,465,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.13032876,0.0,547.4755,0.0,0.13032876,465,0.0,0.0,1.0");

                Paint paint = new Paint();
                paint.setAlpha(100);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);

                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 2) {
                // Mode 2 uses the same alpha steps as modes 3 and 4, applied from matrix6 up to
                // matrix1.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.2828782,0.0,443.20093,0.0,0.2828782,462.20114,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.23976001,0.0,353.22827,0.0,0.23976001,484.76,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.2074231,0.0,256.92847,0.0,0.2074231,497.9284,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.1647894,0.0,156.40009,0.0,0.1647894,517.2451,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.11598736,0.0,72.0,0.0,0.13469481,526.2927,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.06830872,0.0,19.485596,0.0,0.06830872,560.4857,0.0,0.0,1.0");
                Paint paint = new Paint();
                paint.setAlpha(100);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else if (mode == 1) {
                // Mode 1 is the mode that nextMode reaches after 21. It uses the same alpha steps
                // as mode 2 with its own matrix values.
                Matrix matrix1 = MatrixUtils.parseMatrix("0.2828782,0.0,33.20094,0.0,0.2828782,467.20114,0.0,0.0,1.0");
                Matrix matrix2 = MatrixUtils.parseMatrix("0.23976001,0.0,155.76001,0.0,0.23976001,490.76,0.0,0.0,1.0");
                Matrix matrix3 = MatrixUtils.parseMatrix("0.2074231,0.0,256.92847,0.0,0.2074231,508.9284,0.0,0.0,1.0");
                Matrix matrix4 = MatrixUtils.parseMatrix("0.1647894,0.0,374.2453,0.0,0.1647894,530.2451,0.0,0.0,1.0");
                Matrix matrix5 = MatrixUtils.parseMatrix("0.13469481,0.0,480.29254,0.0,0.13469481,540.2927,0.0,0.0,1.0");
                Matrix matrix6 = MatrixUtils.parseMatrix("0.08649379,0.0,575.393,0.0,0.08649379,556.8931,0.0,0.0,1.0");
                Paint paint = new Paint();
                paint.setAlpha(100);
                canvas.drawBitmap(scaledBitmap, matrix6, paint);
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix5, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix4, paint);
                paint.setAlpha(150);
                canvas.drawBitmap(scaledBitmap, matrix3, paint);
                paint.setAlpha(200);
                canvas.drawBitmap(scaledBitmap, matrix2, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(scaledBitmap, matrix1, paint);
            } else {
                // unsupported mode: nothing is rendered
                listener.hide();
                // Returning here skips the crop and the matrix reset. croppedBitmap and matrix
                // keep their values from the last render, even though the scratch bitmap has
                // already been cleared.
                return;
            }

            // The crop scans the whole 2000x1000 scratch bitmap, so copies placed anywhere in it
            // are kept. Any part of a copy that falls outside the bitmap is clipped by the canvas
            // before the crop sees it. If nothing visible landed inside, the result is null.
            croppedBitmap = cropToContent(offscreenBitmap);
            // A new Matrix replaces the one the gestures were editing. The result is shown at the
            // centerOn placement for offsetX and offsetY, and any earlier zoom or pan is dropped.
            matrix = MatrixUtils.centerOn(croppedBitmap, offsetX, offsetY);

            // invalidate schedules onDraw. The delayed task already runs through the view's own
            // message queue, so it can call invalidate directly.
            invalidate();
            listener.hide();
        }, 100);

    }

    /**
     * Returns null before the first render finishes, because startAnimation fills croppedBitmap
     * only after its 100 ms delay. It is null again after a render with no visible pixel.
     */
    public Bitmap getBitmap() {
        return croppedBitmap;
    }

    public int getMode() {
        return mode;
    }

    /**
     * postTranslate applies after the existing scale, so dx and dy are screen pixels whatever the
     * zoom. At a zoom of 2, dx = 10 still moves the image 10 pixels on screen.
     */
    public final void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Stores the placement and re-renders the current mode. The new offset is used only when the
     * delayed task reaches centerOn.
     */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        startAnimation();
    }

    /**
     * Stores the value without a range check and without rendering. The next startAnimation draws
     * it, and any value outside 1 to 21 takes the branch that draws nothing. nextMode increments
     * before rendering, so it never draws the value stored here.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Draws nothing until both the display matrix and a cropped bitmap exist. setMatrix replaces
     * the canvas's current transform with the display matrix, and the bitmap is drawn at its own
     * origin, so all placement, zoom and pan come from that matrix.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null && croppedBitmap != null) {
            canvas.setMatrix(matrix);
            canvas.drawBitmap(croppedBitmap, 0, 0, null);
        }
    }

    /**
     * Every event goes to both detectors before the two-finger midpoint is recorded. Because the
     * detectors run first, onScale in this call scales about the midpoint stored by the previous
     * two-pointer event. For example, fingers at x = 100 and x = 300 give focusX = 200.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // midpoint of two fingers is used as the pinch-zoom focus
        if (event.getPointerCount() == 2) {
            focusX = (event.getX(0) + event.getX(1)) / 2;
            focusY = (event.getY(0) + event.getY(1)) / 2;
        }

        // Returning true claims the gesture from its first down event, so the later move and
        // pointer events keep reaching this view and its detectors.
        return true;
    }

    /**
     * Each onScale call reports only the change since the previous call, so the factors multiply:
     * 1.1 followed by 1.1 leaves the image at 1.21 times its earlier scale.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor(); // >1 zoom in, <1 zoom out
            // Posting the scale about (focusX, focusY) keeps that screen point fixed while the
            // image grows or shrinks around it.
            matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            invalidate();
            return true;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * distanceX and distanceY are the previous position minus the current one, so they are
         * negated. A finger moving 20 pixels right gives distanceX = -20 and a translate of +20,
         * which makes the image follow the finger.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            translate(-distanceX, -distanceY);
            return true;
        }

        /**
         * Returns the base class result, which is false, so a double tap changes nothing in this
         * view.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }
    }
}
