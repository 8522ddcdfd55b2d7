/*
 * Scales an icon bitmap to a given longer side, or recolours it in one flat colour while keeping
 * its shape. The two methods are independent, and each returns a bitmap built from the input.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip.picture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Resizes and tints icon bitmaps.
 */
public class BitmapEffects {

    /**
     * Scales the bitmap so its longer side is size pixels, keeping its aspect ratio.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int size) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Multiplying before dividing keeps the ratio in integer maths, so 300x150 at size 100
        // gives 300*100/300 = 100 by 150*100/300 = 50. The max(1, ...) stops a very thin side from
        // rounding to zero, which createScaledBitmap rejects.
        int width = Math.max(1, bitmap.getWidth() * size / longer);
        int height = Math.max(1, bitmap.getHeight() * size / longer);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Paints every pixel in the given color, keeping each pixel's alpha.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // With SRC_IN the filter colour is kept only where the source pixel has alpha, so fully
        // transparent pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
