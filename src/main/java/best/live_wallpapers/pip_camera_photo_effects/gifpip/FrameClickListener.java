/*
 * Callback from FrameAdapter: v is the tapped ImageView, and position is its index in the drawable
 * id list.
 */
package best.live_wallpapers.pip_camera_photo_effects.gifpip;

import android.view.View;

/**
 * Told which cell of the frame grid was tapped.
 */
public interface FrameClickListener {
    void onFrameClick(View v, int position);
}
