package app.blur.ui;

/**
 * The listeners that the filter panel hands to BeautyFilterFragment.
 */
public class FilterPanel {
    public interface FilterDismissListener {
        void onItemSelected(int page);
    }

    public interface PanelListener {
    }
}
