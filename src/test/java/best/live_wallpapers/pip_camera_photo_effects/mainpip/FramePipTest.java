/*
 * Robolectric tests drive the frame PIP screen and its crop step from start to finish. They check
 * results by sampling pixels of a photo that is red on its left half and blue on its right, so a
 * sharp area keeps one pure colour while a blurred area near the split mixes both. Pip_Frames is
 * reached either through TestSupport.openThroughCrop or by setting MainClass1.pipBitmap before the
 * activity is built, so that static has to be set first. Crop tests build CropImage straight from
 * an intent with the extras a caller would send, then read the result code and the rewritten file.
 * The main looper is idled after each action because composites, saves and shares only take effect
 * once the posted work has run.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainActivity;
import best.live_wallpapers.pip_camera_photo_effects.MainClass1;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.TestSupport;
import best.live_wallpapers.pip_camera_photo_effects.gifpip.SelectFrames;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.layout_Crop.crop.CropImage;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.seekbar.DiscreteSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FramePipTest {

    /**
     * Runs every task queued on the paused main looper, so posted UI updates and result deliveries
     * have happened before the next assertion reads them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pip_Frames over a 400x400 photo, red on the left half and blue on the right. */
    private static Pip_Frames buildPipFrames() {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int y = 0; y < 400; y++) {
            for (int x = 200; x < 400; x++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        // Assigned before the activity is built so that the screen set up on the next line works
        // on this two-colour photo rather than on whatever an earlier test left there.
        MainClass1.pipBitmap = photo;
        Pip_Frames pip = Robolectric.buildActivity(Pip_Frames.class).setup().get();
        idle();
        return pip;
    }

    private static Bitmap shownComposite(Pip_Frames pip) {
        // The cast assumes the holephoto drawable is a BitmapDrawable; returning the bitmap itself
        // lets callers compare references to tell whether a new composite was set.
        return ((BitmapDrawable) ((ImageView) pip.findViewById(R.id.holephoto)).getDrawable()).getBitmap();
    }

    /** Colour of the frame ring (placeholder frames: a ring in the outer 25 px of 400) at (200, 12). */
    private static int ringColour(Pip_Frames pip, int frameId) {
        // Decodes the frame drawable afresh and samples it at the same point that the tests sample
        // on the composite, which gives the colour the frame should contribute there.
        return BitmapFactory.decodeResource(pip.getResources(), frameId).getPixel(200, 12);
    }

    private static Intent cropIntent(File file, boolean scale, int aspectX, int aspectY, int outputX, int outputY) {
        // The source path is also where the crop is written, since the tests decode the result
        // from the same file; scale false with an output of 0x0 asks for an unscaled crop.
        return new Intent().putExtra("image-path", file.getPath()).putExtra("scale", scale)
                .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
                .putExtra("outputX", outputX).putExtra("outputY", outputY);
    }

    @Test
    public void createPipPicksCropsFramesBlursAndSavesTheComposite() throws Exception {
        Pip_Frames pip = TestSupport.openThroughCrop(R.id.i_createpip, Pip_Frames.class);
        idle();
        // windowWidth becomes the side of the square saved image, as the width and height checks
        // below show.
        int width = pip.windowWidth;

        // Thumbnail 31 is shape20 over shape_mask20; the blur bar goes to 30.
        ((ViewGroup) pip.findViewById(R.id.pip_linear)).getChildAt(31).performClick();
        ((DiscreteSeekBar) pip.findViewById(R.id.seekBar)).setProgress(30);
        idle();
        // An interstitial that is due but was never set up does not stop the share.
        MainActivity.interstitialAd = null;
        pip.findViewById(R.id.save_icon).performClick();
        idle();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "PIPCameraPhotoEffects/FramePip/").listFiles();
        assertNotNull(saved);
        // The save folder must hold exactly one jpg after a single save, so nothing else may have
        // written there during this test.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(width, out.getWidth());
        assertEquals(width, out.getHeight());
        // The crop keeps the red/blue split at the middle. The mask is a disc of radius 150 about
        // (200, 200) and the frame a ring from 175 to 200: inside the hole, 10 px from the split,
        // the photo is sharp red; outside it, as close to the split, the blur mixes both colours.
        int sharp = out.getPixel(width / 2 - 10, 200);
        assertTrue(Integer.toHexString(sharp), Color.red(sharp) > 200 && Color.blue(sharp) < 50);
        // With a 400 px composite this point is about 160 px from (200, 200): outside the 150 px
        // hole but inside the 175 px ring edge, so it shows the blurred backdrop, and red and blue
        // both above 60 prove that the colours mixed.
        int blurredLeft = out.getPixel(width / 2 - 10, 40);
        int blurredRight = out.getPixel(width / 2 + 10, 40);
        assertTrue(Integer.toHexString(blurredLeft), Color.blue(blurredLeft) > 60 && Color.red(blurredLeft) > 60);
        assertTrue(Integer.toHexString(blurredRight), Color.blue(blurredRight) > 60 && Color.red(blurredRight) > 60);
        int ring = out.getPixel(200, 12);
        int expected = ringColour(pip, R.drawable.shape20);
        // A tolerance of 30 per channel allows for JPEG loss in the saved file rather than
        // demanding an exact match.
        assertTrue(Integer.toHexString(ring), Math.abs(Color.red(ring) - Color.red(expected)) < 30
                && Math.abs(Color.green(ring) - Color.green(expected)) < 30
                && Math.abs(Color.blue(ring) - Color.blue(expected)) < 30);

        // Saving also starts the share screen, and its uripath must end in the name of the file
        // just written.
        Intent share = shadowOf(pip).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("uripath"), share.getStringExtra("uripath").endsWith(saved[0].getName()));
    }

    @Test
    public void saveKeepsEveryEarlierImage() throws Exception {
        Pip_Frames pip = TestSupport.openThroughCrop(R.id.i_createpip, Pip_Frames.class);
        // The expected counts below show the intent: the save still writes a non-empty file into
        // the one free name and leaves the folder at 10000 entries, so no earlier image is
        // overwritten or removed.
        File last = TestSupport.takeAllNamesButLast("FramePip", "framepip", ".jpg");
        pip.findViewById(R.id.save_icon).performClick();
        idle();
        assertTrue(last.length() > 0);
        assertEquals(10000, last.getParentFile().list().length);
    }

    @Test
    public void cropWritesTheRequestedSizeAndAspectAndFollowsTheDrag() throws Exception {
        File photo = TestSupport.writePhoto("crop.jpg", 600, 400);
        // A 600x400 photo cut at 3:2 and scaled to 300x200; the crop replaces the source file, so
        // the bounds read back from the same path are the output size.
        CropImage scaled = Robolectric.buildActivity(CropImage.class, cropIntent(photo, true, 3, 2, 300, 200)).setup().get();
        scaled.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scaled).getResultCode());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds fills only outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        assertEquals(300, options.outWidth);
        assertEquals(200, options.outHeight);

        // Unscaled, a 320 px square box on the 800x400 photo (red up to x = 400) starts over both
        // colours; dragged far left it holds only red.
        photo = TestSupport.writePhoto("crop2.jpg", 800, 400);
        CropImage moved = Robolectric.buildActivity(CropImage.class, cropIntent(photo, false, 1, 1, 0, 0)).setup().get();
        idle();
        android.view.View box = moved.findViewById(R.id.crop_view);
        long now = SystemClock.uptimeMillis();
        // The drag moves the box 300 px to the left; all three events share one timestamp, which
        // the crop view accepts as a drag.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 100, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 100, 0));
        moved.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(moved).getResultCode());
        Bitmap crop = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(320, crop.getWidth());
        assertEquals(320, crop.getHeight());
        // Pure red two pixels from the crop's right edge means the whole 320 px box now lies left
        // of x = 400, where the blue half begins.
        int right = crop.getPixel(crop.getWidth() - 2, crop.getHeight() / 2);
        assertTrue(Integer.toHexString(right), Color.red(right) > 200 && Color.blue(right) < 50);
    }

    @Test
    public void cropCancelAndAnUndecodableImageReturnCanceled() throws Exception {
        File photo = TestSupport.writePhoto("keep.jpg", 600, 400);
        long length = photo.length();
        CropImage cancelled = Robolectric.buildActivity(CropImage.class, cropIntent(photo, true, 1, 1, 400, 400)).setup().get();
        cancelled.findViewById(R.id.discard).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
        // An unchanged length shows that discarding never rewrites the source image.
        assertEquals(length, photo.length());

        File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
        // Three bytes cannot be decoded as an image, so CropImage ends cancelled during setup with
        // no button pressed.
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        CropImage failed = Robolectric.buildActivity(CropImage.class, cropIntent(broken, true, 1, 1, 400, 400)).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void zeroBlurIsClampedToOne() {
        Pip_Frames pip = buildPipFrames();
        Bitmap before = shownComposite(pip);
        ((DiscreteSeekBar) pip.findViewById(R.id.seekBar)).setProgress(0);
        Bitmap after = shownComposite(pip);
        // Progress 0 must still rebuild the composite, so a new bitmap object is expected rather
        // than the old one being kept.
        assertTrue(after != before);
        // Radius 1 (not the default 10) leaves the backdrop red 12 px left of the split.
        int px = after.getPixel(pip.windowWidth / 2 - 12, 40);
        assertTrue(Integer.toHexString(px), Color.red(px) > 200 && Color.blue(px) < 50);
    }

    @Test
    public void frameGridChoiceReachesPipFramesThroughRequest561() {
        Pip_Frames pip = buildPipFrames();
        // The shape button opens SelectFrames for a result under request code 561.
        pip.findViewById(R.id.shape_icon).performClick();
        ShadowActivity.IntentForResult grid = shadowOf(pip).getNextStartedActivityForResult();
        assertNotNull(grid);
        assertEquals(561, grid.requestCode);
        assertEquals(SelectFrames.class.getName(), grid.intent.getComponent().getClassName());

        SelectFrames select = Robolectric.buildActivity(SelectFrames.class, grid.intent).setup().get();
        idle();
        RecyclerView recycler = (RecyclerView) select.findViewById(R.id.oneframe1);
        // Tapping adapter position 5 is expected to return the fframe8 frame, which the final
        // check compares against.
        recycler.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());

        // receiveResult hands the SelectFrames result back to Pip_Frames under the request code
        // recorded for this intent, here 561.
        shadowOf(pip).receiveResult(grid.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // An exact match is possible here because the composite is read straight from memory, with
        // no JPEG step.
        assertEquals(ringColour(pip, R.drawable.fframe8), shownComposite(pip).getPixel(200, 12));
    }
}
