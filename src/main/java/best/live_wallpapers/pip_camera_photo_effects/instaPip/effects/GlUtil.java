/*
 * Helper with one check that turns GLES20's sticky error flag into an exception.
 */
package best.live_wallpapers.pip_camera_photo_effects.instaPip.effects;

import android.opengl.GLES20;

/**
 * GL error checks for the effect renderers.
 */
public class GlUtil {

    // Throws when the last GL call left an error, so a failed upload or draw is not silently shown.
    public static void checkGlError() {
        // glGetError returns one recorded error and clears it, so each call reports at most one
        // error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException("GL error: " + error);
        }
    }
}
