package app.editor.base;

/** Whether a photo taken with the camera is ready to be opened. */
public class CameraState {
    public static final int READY = 1;
    public static int state;
}
