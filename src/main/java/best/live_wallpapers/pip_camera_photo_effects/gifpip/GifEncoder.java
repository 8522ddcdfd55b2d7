/*
 * Adapter from Android bitmaps onto the com.squareup.gifencoder library. start records the stream,
 * and the first addFrame builds the library encoder from that frame's size and the repeat count.
 * Every frame's pixels then go to it, with options chosen from delay and quality. finish closes
 * the GIF and flushes the stream, which stays open for the caller to close. IO errors are printed,
 * not rethrown.
 */
package best.live_wallpapers.pip_camera_photo_effects.gifpip;

import android.graphics.Bitmap;

import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.NearestColorDitherer;
import com.squareup.gifencoder.UniformQuantizer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF to a stream, one frame per addFrame. The GIF takes the first frame's
 * size. Set delay, repeat and quality before the first frame.
 */
public class GifEncoder {
    private int delay;
    private int repeat;
    private int quality = 10;
    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;

    /**
     * Time each frame shows, in milliseconds (kept to hundredths of a second in the file).
     */
    public void setDelay(int ms) {
        delay = ms;
    }

    /**
     * How many times the animation plays over; 0 plays it forever.
     */
    public void setRepeat(int iter) {
        repeat = iter;
    }

    /**
     * 1 to 10 (the default) picks median-cut colours with dithering; above 10 picks the faster
     * uniform palette with nearest colours.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void start(OutputStream os) {
        out = os;
        // Clearing the encoder lets one instance begin a new GIF on another stream.
        encoder = null;
    }

    public void addFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // ARGB ints in row-major order with stride equal to width: a 100 x 50 frame needs 5000
        // ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        // Built anew for every frame from the current delay and quality.
        ImageOptions options = new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS);
        if (quality > 10) {
            options.setColorQuantizer(UniformQuantizer.INSTANCE).setDitherer(NearestColorDitherer.INSTANCE);
        } else {
            options.setColorQuantizer(MedianCutQuantizer.INSTANCE).setDitherer(FloydSteinbergDitherer.INSTANCE);
        }
        try {
            if (encoder == null) {
                // Width, height and repeat are fixed by this first call.
                encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, repeat);
            }
            encoder.addImage(pixels, width, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void finish() {
        try {
            // If no frame was added, no GIF data is written and only the flush happens.
            if (encoder != null) {
                encoder.finishEncoding();
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
