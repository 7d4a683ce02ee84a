package collage.common.app.lib.graphics.decorate;

import android.graphics.Matrix;

/**
 * What a decoration (sticker or text) keeps of its place when the finger lifts: its own transform
 * (saved) and that transform taken back out of the picture's transform at that moment (canvas
 * matrix). When the picture moves to a new transform P, canvas matrix followed by P puts the
 * decoration back where it belongs on the picture.
 */
public class DecorateItem {
    public final Matrix viewMatrix;
    public DecorateMatrix savedMatrix;
    public DecorateMatrix canvasMatrix;

    public DecorateItem(Matrix viewMatrix) {
        this.viewMatrix = viewMatrix;
    }

    /** Records the decoration against the picture's present transform. */
    public void applyMatrix(Matrix pictureMatrix) {
        savedMatrix = new DecorateMatrix(viewMatrix);
        Matrix inverse = new Matrix();
        pictureMatrix.invert(inverse);
        canvasMatrix = new DecorateMatrix(viewMatrix);
        canvasMatrix.postConcat(inverse);
    }

    public void setMatrix(Matrix pictureMatrix) {
        applyMatrix(pictureMatrix);
    }

    public void updateMatrix(Matrix pictureMatrix) {
        applyMatrix(pictureMatrix);
    }

    public void setCanvasMatrix(Matrix pictureMatrix) {
        applyMatrix(pictureMatrix);
    }

    public DecorateMatrix getSavedMatrix() {
        return savedMatrix;
    }

    public DecorateMatrix getInitialMatrix() {
        return savedMatrix;
    }

    public DecorateMatrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public DecorateMatrix getMatrix() {
        return canvasMatrix;
    }
}
