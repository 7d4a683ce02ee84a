package collage.common.app.lib.flow;

/** The step that runs once a screen may be left (TransitionHelper.proceed). */
public interface OnProceedListener {
    void onProceed();
}
