package photo.collage.kit.core.model.color;

/** The colours the collage's line colour picker offers. */
public class ColorPalette {
    public static int[] colors = {0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4,
            0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548};
}
