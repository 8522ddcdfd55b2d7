/*
 * Runs the app's launch path and renders the window of the activity it ends on to a PNG, then
 * prints that activity's class and the file's absolute path. The only check is that launch,
 * drawing and writing finish without throwing; the picture and the printed line are its output.
 */
package best.live_wallpapers.pip_camera_photo_effects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (README: "Start the app"): the launcher, then the screen it
 * opens, drawn to target/start-screen.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity showing = TestSupport.startApp();
        View root = showing.getWindow().getDecorView();
        // Sized from the decor view, which must be laid out to a non-zero size or createBitmap
        // throws.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/start-screen.png");
        // FileOutputStream does not create the target folder, so it must already exist.
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + showing.getClass().getName() + ", drawn to " + png.getAbsolutePath());
    }
}
