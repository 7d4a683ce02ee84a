package app.zoom;

/**
 * The cut tool panel as its host drives it.
 */
public interface CutToolHost {
    void resetZoomIcon();
}
