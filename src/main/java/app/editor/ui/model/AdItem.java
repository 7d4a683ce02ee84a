/*
 * A plain holder of one ad's strings, each null until filled; several getters are aliases for the
 * same field.
 */
package app.editor.ui.model;

/**
 * One house (cross-promotion) ad from the ads list: the app it promotes and how it shows.
 */
public class AdItem {
    public String packageName;
    public String clickUrl;
    public String headline;
    public String body;
    public String iconUrl;
    public String coverUrl;
    public String callToAction;

    public String getPackageName() {
        return packageName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Same value as getCoverUrl.
     */
    public String getImageUrl() {
        return coverUrl;
    }

    /**
     * Returns body, the same as getBody.
     */
    public String getAdvertiser() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * getCallToAction, getButtonText and getActionText all return callToAction.
     */
    public String getButtonText() {
        return callToAction;
    }

    public String getActionText() {
        return callToAction;
    }
}
