package collage.common.app.lib.graphics.decorate;

import android.graphics.Matrix;

/**
 * A decoration's transform, copied from another matrix.
 */
public class DecorateMatrix extends Matrix {
    public DecorateMatrix(Matrix source) {
        super(source);
    }
}
