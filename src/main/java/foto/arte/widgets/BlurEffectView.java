package foto.arte.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

/**
 * Blurs a picture in one of three ways: focal (mode 0, a sharp spot in the middle of a blurred
 * picture), motion (mode 1, smeared along an angle) and radial (mode 2, zoomed out from the
 * middle). getBitmap draws the current mode at the picture's size at once; the view shows it
 * through the setup matrix.
 */
public class BlurEffectView extends View {
    public final Bitmap source;
    public final int width, height;
    public Matrix setupMatrix = new Matrix();
    public int mode;
    public float blurFocal, fadeFocal = 255, sizeFocal = 100, hardness = 50;
    public float motionFraction, distanceMotion, angleMotion;
    public float blurRadius;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurEffectView(Context context, Bitmap source, int width, int height) {
        super(context);
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public void setMatrixSetup(Matrix matrix) {
        setupMatrix = matrix;
        invalidate();
    }

    public void setModeView(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** Blur strength of focal mode, 0 to 0.002 of the picture's size squared. */
    public void setBlurFocal(float value) {
        blurFocal = value;
        invalidate();
    }

    /** Alpha, 0 to 255, of the blur around the spot. */
    public void setFadeFocal(float value) {
        fadeFocal = value;
        invalidate();
    }

    /** Radius of the sharp spot, in percent of the picture's shorter side. */
    public void setSizeFocal(float value) {
        sizeFocal = value;
        invalidate();
    }

    /** 100 gives the spot a hard edge, 0 fades it over its whole radius. */
    public void setHardness(float value) {
        hardness = value;
        invalidate();
    }

    /** fraction 0 to 1 of a tenth of the picture's width is how far the picture is smeared. */
    public void setMotionBlur(float fraction, int raw) {
        motionFraction = fraction;
        distanceMotion = fraction * width / 10f;
        invalidate();
    }

    public float getDistanceMotion() {
        return distanceMotion;
    }

    /** Direction of the smear in degrees. */
    public void setAngleMotion(float angle) {
        angleMotion = angle;
        invalidate();
    }

    /** How far, 0 to 0.1 of its size, the picture is zoomed out from the middle. */
    public void setValueBlurRadius(float value) {
        blurRadius = value;
        invalidate();
    }

    public Bitmap getBitmap() {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix fit = new Matrix();
        fit.setScale((float) width / source.getWidth(), (float) height / source.getHeight());
        if (mode == 0) {
            drawFocal(canvas, fit);
        } else {
            int steps = 12;
            canvas.drawBitmap(source, fit, paint);
            paint.setAlpha(255 / 4);
            for (int i = 1; i <= steps; i++) {
                Matrix step = new Matrix(fit);
                float t = (float) i / steps;
                if (mode == 1) {
                    double radians = Math.toRadians(angleMotion);
                    step.postTranslate((float) Math.cos(radians) * distanceMotion * t, (float) Math.sin(radians) * distanceMotion * t);
                } else {
                    float scale = 1 + blurRadius * t;
                    step.postScale(scale, scale, width / 2f, height / 2f);
                }
                canvas.drawBitmap(source, step, paint);
            }
            paint.setAlpha(255);
        }
        return out;
    }

    public void drawFocal(Canvas canvas, Matrix fit) {
        canvas.drawBitmap(source, fit, paint);
        BlurFactor factor = new BlurFactor();
        factor.width = width;
        factor.height = height;
        factor.radius = Math.max(1, Math.round(blurFocal * width * height / 100f));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap blurred = Blur.of(getContext(), scaled, factor);
        // The blur is drawn over the sharp picture through a mask that is clear in the spot.
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        layerCanvas.drawBitmap(blurred, 0, 0, null);
        float radius = Math.max(1, Math.min(width, height) * sizeFocal / 100f);
        float edge = Math.min(0.99f, hardness / 100f);
        Paint mask = new Paint();
        mask.setShader(new RadialGradient(width / 2f, height / 2f, radius, new int[]{0, 0, 0xFF000000},
                new float[]{0, edge, 1}, Shader.TileMode.CLAMP));
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        layerCanvas.drawRect(0, 0, width, height, mask);
        Paint fade = new Paint();
        fade.setAlpha((int) fadeFocal);
        canvas.drawBitmap(layer, 0, 0, fade);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getBitmap(), setupMatrix, paint);
    }
}
