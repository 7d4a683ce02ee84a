package app.editor.base.ads;

/** Which ads a screen shows. */
public enum AdType {
    NONE
}
