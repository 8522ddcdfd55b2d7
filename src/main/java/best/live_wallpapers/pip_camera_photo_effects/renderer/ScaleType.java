/*
 * Two scale modes; CameraRenderController starts its scaleType field at CENTER_CROP.
 */
package best.live_wallpapers.pip_camera_photo_effects.renderer;

public enum ScaleType {
    CENTER_INSIDE, CENTER_CROP
}
