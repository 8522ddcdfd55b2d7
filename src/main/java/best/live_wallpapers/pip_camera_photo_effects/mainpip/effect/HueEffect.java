/*
 * Recolors a source bitmap by rotating its hue by an angle in degrees taken from a seek bar. The
 * constructor stores the source, bar and listener and sets the range 0 to 360 with a start of 0.
 * init must be called next to set the bar's maximum and attach its listener. On each progress
 * change the angle is stored, the source is drawn into a fresh bitmap through a color matrix
 * filter built by HueMatrix, the copy is kept as result and it is handed to the listener if one is
 * set.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import best.live_wallpapers.pip_camera_photo_effects.mainpip.seekbar.DiscreteSeekBar;

public class HueEffect extends BaseEffect {

    private float hue;

    public HueEffect(Bitmap source, DiscreteSeekBar seekBar, FilterCallback listener) {
        this.listener = listener;
        max = 360;
        progress = 0;
        hue = progress;
        this.source = source;
        this.seekBar = seekBar;
        grid = new Grid(3);
    }

    Grid grid;

    public class Grid {

        public Grid(int size) {
            values = new double[size][size];
        }

        public double values[][];
        public double scaleX;
        public double scaleY;

        {
            scaleX = 1d;
            scaleY = 1d;
        }
    }

    public Bitmap applyHue(Bitmap src) {
        // The output matches the source's size and pixel config, and drawing at 0,0 with the
        // filtered paint transforms every pixel.
        final Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(HueMatrix.createFilter(hue));
        canvas.drawBitmap(src, 0, 0, paint);
        return bitmap;
    }

    @Override
    public void init() {
        seekBar.setMax(max);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The bar's value is used directly as degrees, since its maximum is 360.
                hue = value;
                result = applyHue(source);
                // The listener is optional, and without one the result is only stored.
                if (listener != null) listener.onResult(result);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        seekBar.setProgress(progress);
    }

    public static class HueMatrix {

        public static ColorFilter createFilter(float hue) {
            ColorMatrix matrix = new ColorMatrix();
            applyHueRotation(matrix, hue);

            return new ColorMatrixColorFilter(matrix);
        }

        // Rotates the hue around the luminance axis (luma weights 0.213, 0.715, 0.072).
        public static void applyHueRotation(ColorMatrix matrix, float degrees) {

            // The remainder keeps its sign, so 450 becomes 90 degrees (about 1.5708 radians),
            // while 0 and 360 both give 0 and return early, leaving the matrix as it was.
            float radians = degrees % 360.0f * 3.1415927f / 180.0f;
            if (radians == 0f) {
                return;
            }
            float c = (float) Math.cos(radians);
            float s = (float) Math.sin(radians);
            float[] array = new float[25];

            // Each five-entry row gives one output channel from R, G, B, A and an offset; at 0
            // degrees (c=1, s=0) this row reduces to 1, 0, 0, and at 180 degrees (c=-1) the red
            // weight is -0.787+0.213 = -0.574.
            array[0] = 0.787f * c + 0.213f + s * -0.213f;
            float greenBase = c * -0.715f + 0.715f;
            array[1] = -0.715f * s + greenBase;
            float blueBase = -0.072f * c + 0.072f;
            array[2] = s * 0.928f + blueBase;
            // No alpha input or constant offset is added to red.
            array[3] = array[4] = 0f;

            float redBase = -0.213f * c + 0.213f;
            array[5] = 0.143f * s + redBase;
            array[6] = 0.28500003f * c + 0.715f + 0.14f * s;
            array[7] = blueBase + -0.283f * s;
            array[8] = array[9] = 0f;

            array[10] = redBase + -0.787f * s;
            array[11] = greenBase + 0.715f * s;
            array[12] = c * 0.928f + 0.072f + s * 0.072f;
            array[13] = array[14] = array[15] = array[16] = array[17] = 0f;
            // The alpha row keeps the input alpha unchanged.
            array[18] = 1f;
            array[19] = array[20] = array[21] = array[22] = array[23] = 0f;
            array[24] = 1f;

            // The rotation is applied after whatever the matrix already holds, which is the
            // identity when it comes from createFilter.
            matrix.postConcat(new ColorMatrix(array));
        }
    }
}
