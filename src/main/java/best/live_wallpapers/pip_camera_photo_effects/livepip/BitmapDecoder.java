/*
 * Loads an image from a content Uri at reduced size. decodeSampledBitmap reads the stream once for
 * bounds only and passes those dimensions to calculateInSampleSize to pick a subsampling factor.
 * It then reopens the Uri and decodes the pixels with that factor, while closeStream closes each
 * stream and prints any close error.
 */
package best.live_wallpapers.pip_camera_photo_effects.livepip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
    /**
     * Returns 1 when the image already fits, else the smaller of the rounded height and width
     * ratios; e.g. 4000x3000 for 1000x1000 gives ratios 3 and 4, so 3, which BitmapFactory rounds
     * down to the power of two 2, decoding 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        Log.d("test", "calculateInSampleSize reqquired size " + reqWidth + .75f + reqHeight );
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {

        InputStream is = null;
        // first decode with `inJustDecodeBounds = true` to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            is = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // With inJustDecodeBounds set this fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeStream(is, null, options);
        closeStream(is);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        Log.d("test", "samplesize  " + options.inSampleSize);

        options.inJustDecodeBounds = false;

        // The bounds pass consumed the stream, so the Uri is opened again for the pixel pass.
        try {
            is = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            is = null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        closeStream(is);
        return bitmap;
    }

    private static void closeStream(InputStream is) {
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
