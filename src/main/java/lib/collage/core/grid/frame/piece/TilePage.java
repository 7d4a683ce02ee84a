package lib.collage.core.grid.frame.piece;

import collage.engine.core.draw.grid.shape.CollageTile;

/**
 * One collage layout: a tile per photo, with the main tile (the large one) if the layout has one.
 */
public class TilePage {
    public final CollageTile[] tiles;
    public int pattern;
    public int selectedIndex = -1;

    public TilePage(CollageTile[] tiles) {
        this.tiles = tiles;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
