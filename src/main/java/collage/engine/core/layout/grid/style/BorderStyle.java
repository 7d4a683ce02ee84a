package collage.engine.core.layout.grid.style;

/** The collage's line style: the width of the lines round the cells, and the saved angle of the screen modes. */
public class BorderStyle {
    public static float angle;
    public static float size;
}
