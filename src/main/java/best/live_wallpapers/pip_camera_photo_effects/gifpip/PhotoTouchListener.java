/*
 * Touch handler that drags and pinch-scales the view it is attached to. ACTION_DOWN records the
 * raw screen position, and each one-finger MOVE adds the raw change to the view's translation. A
 * second finger records the spacing and the scale at that moment; later MOVEs set the scale from
 * the ratio of spacings. Translation and scale are stored on the view itself, so the listener
 * keeps only the current gesture's state.
 */
package best.live_wallpapers.pip_camera_photo_effects.gifpip;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales it with two.
 */
public class PhotoTouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    private float startSpacing;
    private float startScale;
    // Set by a second finger and kept until every finger lifts, so a pinch never ends in a jump.
    private boolean pinching;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, and its
                // local coordinates would shift with each translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(view, event);
                startScale = view.getScaleX();
                pinching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pinching) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (event.getPointerCount() > 1 && startSpacing > 0) {
                    // Example: fingers 200 px apart at scale 1 that are now 300 px apart give 1 x
                    // 300 / 200 = 1.5. The startSpacing > 0 check avoids dividing by zero.
                    float scale = startScale * spacing(view, event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    // The event's points are in the view's own, scaled, coordinates: times the scale gives screen
    // pixels.
    private float spacing(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy) * view.getScaleX();
    }
}
