/*
 * Opens a raw resource as a stream and decodes it with BitmapFactory. The stream is closed whether
 * decoding returns or throws.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip.picture;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images kept as raw resources.
 */
public class ResourceBitmapLoader {

    /**
     * Returns the Bitmap of the given raw resource at its own size, or null if it cannot be decoded.
     */
    public static Bitmap loadBitmap(Resources resources, int rawId) {
        InputStream input = resources.openRawResource(rawId);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                // A failed close is only logged, so it never replaces the decoded bitmap or an
                // exception thrown by decoding.
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
