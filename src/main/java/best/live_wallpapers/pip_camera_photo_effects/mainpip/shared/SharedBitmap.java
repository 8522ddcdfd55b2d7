/*
 * A static, process-wide slot for handing one bitmap between components, which starts null.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip.shared;

import android.graphics.Bitmap;

public class SharedBitmap {
    public static Bitmap bitmap;
}
