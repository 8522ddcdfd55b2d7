/*
 * Receives each newly produced effect bitmap from an effect.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip.effect;

import android.graphics.Bitmap;

public interface FilterCallback {

    void onResult(Bitmap result);
}
