/*
 * Tests the Insta PIP path: the single PIP button leads through pick and crop to MagicMasking,
 * whose GL view is backed by an EffectRenderer. The tests choose an effect from the effect list,
 * and they drive the save, which sets a static request flag that the screen's handler later acts
 * on by writing a JPEG and sharing it. They also feed a fake GL10 into the renderer's capture to
 * check how it reads and trims pixels. The renderer's private fields are reached by reflection,
 * and its static state is reset before each test.
 */
package best.live_wallpapers.pip_camera_photo_effects.instaPip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainClass1;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.TestSupport;
import best.live_wallpapers.pip_camera_photo_effects.instaPip.effects.EffectCreator;
import best.live_wallpapers.pip_camera_photo_effects.instaPip.effects.EffectRenderer;
import best.live_wallpapers.pip_camera_photo_effects.instaPip.effects.ImageBlurGLSurfaceView1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/** Insta PIP: singlePip button, pick and crop, then MagicMasking with its effects and save. */
@RunWith(RobolectricTestRunner.class)
public class InstaPipTest {

    /** The renderer's save request is static and outlives a test. */
    @Before
    public void clearStatics() throws Exception {
        EffectRenderer.saveRequested = false;
        EffectRenderer.resultBitmap = null;
    }

    private MagicMasking openFromSinglePip() throws Exception {
        // Helper: opens the single PIP button's flow through the crop step and returns the
        // MagicMasking screen.
        return TestSupport.openThroughCrop(R.id.i_singlepip, MagicMasking.class);
    }

    private static EffectRenderer rendererOf(ImageBlurGLSurfaceView1 view) throws Exception {
        Field field = ImageBlurGLSurfaceView1.class.getDeclaredField("renderer");
        field.setAccessible(true);
        return (EffectRenderer) field.get(view);
    }

    private static int effectIdOf(EffectRenderer renderer) throws Exception {
        Field field = EffectRenderer.class.getDeclaredField("effectId");
        field.setAccessible(true);
        return field.getInt(renderer);
    }

    /**
     * Returns a colour as the int a 1x1 ARGB_8888 bitmap copies into an IntBuffer, so expected
     * pixels use the same memory layout as glReadPixels output, not Color's ARGB packing.
     */
    private static int rgbaInt(int color) {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.eraseColor(color);
        IntBuffer buffer = IntBuffer.allocate(1);
        pixel.copyPixelsToBuffer(buffer);
        return buffer.get(0);
    }

    @Test
    public void effectListShowsAndTapSetsThatEffectOnTheView() throws Exception {
        MagicMasking screen = openFromSinglePip();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.effectlist);
        // The list has one cell per effect name, so adding an effect name changes the expected
        // count.
        assertEquals(EffectCreator.getEffectNames().size(), list.getAdapter().getItemCount());

        View cell = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("bw", ((TextView) cell).getText().toString());
        cell.performClick();
        // A click sets the renderer's effect id to the adapter position, so position 2, shown as
        // "bw", selects effect 2.
        assertEquals(2, effectIdOf(rendererOf(screen.glView)));
    }

    @Test
    public void saveThenRenderersMessageWritesJpegInInstaPipAndShares() throws Exception {
        MagicMasking screen = openFromSinglePip();
        screen.findViewById(R.id.save).performClick();
        // The click only raises the static request; no file is written until the handler gets its
        // message.
        assertTrue(EffectRenderer.saveRequested);

        Bitmap capture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        capture.eraseColor(Color.GREEN);
        EffectRenderer.resultBitmap = capture;
        // Message 1 is handled with resultBitmap already set; idle() then runs the handler, which
        // writes the JPEG and starts the share.
        screen.handler.sendMessage(Message.obtain(screen.handler, 1, Integer.valueOf(2)));
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = new File(Environment.getExternalStorageDirectory(),
                "PIPCameraPhotoEffects/InstaPIP").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(60, jpeg.getWidth());
        // The saved file keeps the 60x40 capture's size and its green, which shows that the bitmap
        // itself was encoded without scaling.
        assertTrue(Color.green(jpeg.getPixel(30, 20)) > 200);

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("uripath").endsWith(saved[0].getName()));
    }

    /**
     * The capture reads exactly the GL view's area (MagicMasking's static size), turns GL's
     * bottom-up rows upright, and trims the black border around the fitted picture.
     */
    @Test
    public void captureReadsTheViewUprightAndTrimsTheBorder() throws Exception {
        MagicMasking screen = openFromSinglePip();
        final int w = MagicMasking.screenWidth;
        final int h = MagicMasking.screenHeight;
        // The capture reads the GL view's exact area only if MagicMasking's static screen size
        // matches the laid-out view.
        assertEquals(screen.glView.getWidth(), w);
        assertEquals(screen.glView.getHeight(), h);

        // Ints holding the bytes R, G, B, A of a pixel, as glReadPixels writes them.
        final int black = rgbaInt(Color.BLACK);
        final int red = rgbaInt(Color.RED);
        final int blue = rgbaInt(Color.BLUE);
        final int border = 20;
        // A dynamic proxy stands in for GL10: every call returns null, and only glReadPixels acts.
        // It checks the requested width and height (args 2 and 3) and fills the IntBuffer passed
        // as args 6.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glReadPixels")) {
                        assertEquals(w, args[2]);
                        assertEquals(h, args[3]);
                        IntBuffer out = (IntBuffer) args[6];
                        // Row k of the buffer is row h-1-k of the screen: red on top, blue below.
                        for (int k = 0; k < h; k++) {
                            // Example: buffer row 0 becomes screen row h-1, the bottom edge, which
                            // is border black; the blue lower half starts at buffer row border.
                            int screenRow = h - 1 - k;
                            for (int x = 0; x < w; x++) {
                                boolean inside = x >= border && x < w - border
                                        && screenRow >= border && screenRow < h - border;
                                // Pixels within 20 px of any edge are black. Inside that border,
                                // the top half of the screen is red and the bottom half is blue.
                                out.put(k * w + x, !inside ? black : screenRow < h / 2 ? red : blue);
                            }
                        }
                    }
                    return null;
                });

        EffectRenderer renderer = rendererOf(screen.glView);
        // After the border is cut away, the picture is scaled to pipBitmap's size. Correct
        // trimming puts red at the top-left corner and blue at the bottom-right corner, two pixels
        // in from each edge.
        Bitmap result = renderer.cropAndScale(renderer.captureFrame(gl));
        assertEquals(MainClass1.pipBitmap.getWidth(), result.getWidth());
        assertEquals(MainClass1.pipBitmap.getHeight(), result.getHeight());
        assertEquals(Color.RED, result.getPixel(2, 2));
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() - 3, result.getHeight() - 3));
    }
}
