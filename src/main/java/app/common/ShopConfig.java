package app.common;

/**
 * Where native ads go in the shop list: from the ad start, every ad interval rows.
 */
public class ShopConfig {
    public static int getAdStart() {
        return 2;
    }

    public static int getAdInterval() {
        return 5;
    }
}
