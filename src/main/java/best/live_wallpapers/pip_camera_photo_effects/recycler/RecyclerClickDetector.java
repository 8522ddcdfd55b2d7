/*
 * Watches every touch on a RecyclerView as an item touch listener and runs each event through a
 * GestureDetector that reports only single-tap ups. On a tap over a cell, it calls the listener
 * with that cell and its adapter position and consumes the event.
 */
package best.live_wallpapers.pip_camera_photo_effects.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView cell into onItemClick(cell, adapter position). Scrolls and long
 * presses are not taps and report nothing.
 */
public class RecyclerClickDetector implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerClickDetector(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes gestureDetector.onTouchEvent return true for a
                // tap's up event. Other gestures keep the default false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Every event goes through the detector; it answers true only for the up of a tap.
        if (gestureDetector.onTouchEvent(e) && child != null && listener != null) {
            // The position can be RecyclerView.NO_POSITION (-1) if the cell is being removed or
            // the adapter changed since layout; it is passed on as is.
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            // Returning true intercepts the gesture, so the RecyclerView takes it over from the
            // child views.
            return true;
        }
        return false;
    }

    /**
     * Nothing is left to handle after an interception, since a tap's up is the last event of its
     * gesture.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
