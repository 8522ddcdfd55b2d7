/*
 * Declares one method that receives a Bitmap once it is ready.
 */
package best.live_wallpapers.pip_camera_photo_effects.livepip;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onBitmapReady(Bitmap bitmap);
}
