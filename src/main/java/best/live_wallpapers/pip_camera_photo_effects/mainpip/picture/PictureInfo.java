/*
 * Pairs a recorded Picture with its bounds and an optional clip rectangle, which starts null; only
 * this package can create one or set the clip.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip.picture;

import android.graphics.Picture;
import android.graphics.RectF;

public class PictureInfo {
    private Picture picture;
    private RectF bounds;
    private RectF clipRect = null;

    PictureInfo(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    public Picture getPicture() {
        return picture;
    }

    void setClipRect(RectF clipRect) {
        this.clipRect = clipRect;
    }
}
