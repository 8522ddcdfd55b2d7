/*
 * Lazily created singleton that gives PipGif a mutable copy of a photo and a blurred version of
 * it. The blurred version is delegated to Pip_Frames.stackBlur and then resized.
 */
package best.live_wallpapers.pip_camera_photo_effects.gifpip;

import android.graphics.Bitmap;

import best.live_wallpapers.pip_camera_photo_effects.mainpip.Pip_Frames;

/**
 * PipGif's blur: the app's stack blur (Pip_Frames.stackBlur) scaled to the size asked for.
 */
public class BlurProcessor {
    private static BlurProcessor instance;

    public static BlurProcessor getInstance() {
        if (instance == null) {
            instance = new BlurProcessor();
        }
        return instance;
    }

    /**
     * The photo as a mutable ARGB_8888 copy, the form the blur reads.
     */
    public Bitmap process(Bitmap bitmap) {
        // The true flag makes the copy mutable, so later drawing into it leaves the caller's
        // bitmap untouched.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Blurs a copy shrunk by scale with the given radius (1 or more), stretched to width x height.
     */
    public Bitmap blur(Bitmap bitmap, float scale, int radius, int width, int height) {
        // Filtering (true) softens the resize from the blurred copy to width x height.
        return Bitmap.createScaledBitmap(Pip_Frames.stackBlur(bitmap, scale, radius), width, height, true);
    }
}
