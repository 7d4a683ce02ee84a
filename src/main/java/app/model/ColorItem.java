package app.model;

/**
 * One colour swatch, as a colour string that Color.parseColor reads.
 */
public class ColorItem {
    public String color;
    public boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }
}
