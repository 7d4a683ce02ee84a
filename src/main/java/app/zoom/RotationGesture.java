/*
 * Records the angle of the line between the first two pointers when the second one lands, then on
 * each move reports the turn since then through the listener, wrapped into -180 up to 180 degrees.
 * Any pointer lifting, the last one lifting or a cancel stops it until a second pointer lands
 * again.
 */
package app.zoom;

import android.view.MotionEvent;

/**
 * Two-finger rotation: getAngle is how far the line between the fingers has turned since the
 * second finger came down, in degrees, counter-clockwise positive.
 */
public class RotationGesture {
    public interface RotationListener {
        void onRotate(RotationGesture gesture);
    }

    public final RotationListener listener;
    public float startAngle, angle;
    public boolean active;

    public RotationGesture(RotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startAngle = fingersAngle(event);
                    angle = 0;
                    active = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() >= 2) {
                    // Example: start 170 and now -170 give (340 + 540) % 360 - 180 = -20, a
                    // 20-degree clockwise turn on screen. The sum before % is always positive.
                    angle = (startAngle - fingersAngle(event) + 540) % 360 - 180;
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
            default:
        }
        return true;
    }

    public static float fingersAngle(MotionEvent event) {
        // With y growing downward, atan2 gives degrees from the x axis turning clockwise on
        // screen, from pointer 0 to pointer 1.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
