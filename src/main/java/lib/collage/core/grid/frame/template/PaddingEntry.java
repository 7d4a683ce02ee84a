package lib.collage.core.grid.frame.template;

/** A cell of a template that has a padding of its own. */
public class PaddingEntry {
    public int index;
    public int padding;

    public PaddingEntry(int index, int padding) {
        this.index = index;
        this.padding = padding;
    }
}
