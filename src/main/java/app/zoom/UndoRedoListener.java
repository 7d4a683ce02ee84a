package app.zoom;

/**
 * Undo and redo requests from a tool panel.
 */
public interface UndoRedoListener {
    void onUndo();

    void onRedo();
}
