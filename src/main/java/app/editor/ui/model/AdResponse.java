package app.editor.ui.model;

import java.util.ArrayList;

/**
 * The body of the ads list.
 */
public class AdResponse {
    public ArrayList<AdItem> ads;

    public ArrayList<AdItem> getAds() {
        return ads;
    }

    public ArrayList<AdItem> getItems() {
        return ads;
    }
}
