/*
 * Unchecked exception that carries another throwable as its cause.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip.picture;

public class WrappedException extends RuntimeException {
    public WrappedException (Throwable cause) {
        super(cause);
    }
}
