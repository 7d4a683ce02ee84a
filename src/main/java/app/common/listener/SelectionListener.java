package app.common.listener;

/**
 * Reports the position of the item that the user picked in a list.
 */
public interface SelectionListener {
    void onItemSelected(int position);
}
