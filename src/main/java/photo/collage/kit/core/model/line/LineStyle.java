package photo.collage.kit.core.model.line;

/** The colour of the lines round the collage's cells. */
public class LineStyle {
    public static int color = 0xFFFFFFFF;
}
