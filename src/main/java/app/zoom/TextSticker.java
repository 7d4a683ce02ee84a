package app.zoom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import text.style.FontLoader;

/**
 * One text sticker: its text, where it stands, its paint (colour, opacity, size, alignment,
 * font) and its background colour and opacity. The paint is written out by hand, since Paint
 * isn't serializable.
 */
public class TextSticker implements Serializable {
    public static int defaultBackgroundColor = Color.TRANSPARENT;

    public String text = "Preview Text";
    public float x, y;
    public transient Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public int backgroundColor = defaultBackgroundColor;
    public int backgroundAlpha = 255;
    public String fontPath;
    /** The transform of the view that shows this text, when one does. */
    public transient Matrix matrix;

    public TextSticker() {
        paint.setColor(Color.WHITE);
    }

    public TextSticker(float textSize) {
        this();
        paint.setTextSize(textSize);
    }

    public void copyFrom(TextSticker other) {
        text = other.text;
        x = other.x;
        y = other.y;
        paint.set(other.paint);
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
        fontPath = other.fontPath;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** True while the text has no transform of its own. */
    public boolean isEmpty() {
        return matrix == null || matrix.isIdentity();
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFont(String fontPath, Context context) {
        this.fontPath = fontPath;
        paint.setTypeface(FontLoader.load(context, fontPath));
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    /** The background colour at the background opacity. */
    public int getBackgroundColor() {
        return Color.argb(Color.alpha(backgroundColor) * backgroundAlpha / 255, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** Takes the colour's hue and keeps the text's opacity; returns the colour the text now has. */
    public int applyTextColor(int color) {
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        return paint.getColor();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(paint.getColor());
        out.writeFloat(paint.getTextSize());
        out.writeInt(paint.getTextAlign().ordinal());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(in.readInt());
        paint.setTextSize(in.readFloat());
        paint.setTextAlign(Paint.Align.values()[in.readInt()]);
    }
}
