package app.zoom;

/**
 * Receives the undo and redo availability of an editing view.
 */
public interface ToolHostListener {
    void setUndoEnabled(boolean enabled);

    void setRedoEnabled(boolean enabled);
}
