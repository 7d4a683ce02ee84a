package pic.app.feature;

/** Told of the colour picked in a ColorListPicker. */
public interface ColorChangedListener {
    void onColorChanged(int color);
}
