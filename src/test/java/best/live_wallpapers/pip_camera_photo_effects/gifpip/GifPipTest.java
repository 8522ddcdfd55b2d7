/*
 * Drives the GIF PIP flow in Robolectric, from the home button through the frame grid and a
 * gallery pick to the PipGif editor. It then checks the saved animated GIF, the share that follows
 * it, the blurred mask layer and the photo's drag and pinch. It also covers a failed write and a
 * grid with or without its ad slot. openGrid, pickAndOpen and tap chain the screens, and each step
 * runs the main looper through idle() so that posted work and AsyncTask results land before the
 * next assertion. The grid's selectedPosition and selectedBitmap are static, so they carry the
 * pick from one screen to the next.
 */
package best.live_wallpapers.pip_camera_photo_effects.gifpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainActivity;
import best.live_wallpapers.pip_camera_photo_effects.MainClass1;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.TestSupport;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

@RunWith(RobolectricTestRunner.class)
public class GifPipTest {
    @Before
    public void setUp() throws Exception {
        // Storage and camera permissions are granted before any screen starts, because the pick
        // and the saves need them.
        TestSupport.grantStorageAndCamera();
        // AsyncTasks run their background part at once; their results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void gifPipButtonToSavedGifOfThePositionsFramesAndShare() throws Exception {
        // The interstitial field on MainActivity is static, so clearing it here holds for every
        // screen this test opens afterwards.
        GifPIPSelectionWithAds grid = openGrid();
        // An interstitial that is due but was never set up stops neither the pick nor the share.
        MainActivity.interstitialAd = null;
        // Cell 3 is expected to open PipGif with frame 3, so the GIF should have as many images as
        // getFrameIds(3) returns.
        PipGif pip = pickAndOpen(grid, 3, 3);

        pip.findViewById(R.id.save).performClick();
        // The save works through an AsyncTask; its background part already ran inline, and idling
        // delivers its result, which writes the file and starts the share.
        idle();

        File[] gifs = new File(Environment.getExternalStorageDirectory(), "PIPCameraPhotoEffects/GifPIP")
                .listFiles((dir, name) -> name.endsWith(".gif"));
        assertNotNull(gifs);
        assertEquals(1, gifs.length);
        // The JDK's own GIF reader parses the file, so frame count and timing are checked from the
        // encoded bytes rather than from the app's state.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gifs[0]));
        assertEquals(pip.getFrameIds(3).length, reader.getNumImages(true));
        // The per-image metadata tree holds both the Graphic Control Extension, which carries the
        // delay, and the NETSCAPE application extension, which carries the loop count.
        Element meta = (Element) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
        // setDelay(100) is 10 hundredths; setRepeat(0) loops forever.
        assertEquals("10", ((Element) meta.getElementsByTagName("GraphicControlExtension").item(0))
                .getAttribute("delayTime"));
        IIOMetadataNode loop = (IIOMetadataNode) meta.getElementsByTagName("ApplicationExtension").item(0);
        assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
        // The NETSCAPE user object starts with a sub-block id byte, followed by a 16-bit
        // little-endian loop count; bytes 1 and 2 are combined low-first.
        byte[] count = (byte[]) loop.getUserObject();
        assertEquals(0, (count[1] & 0xff) | (count[2] & 0xff) << 8);

        Intent share = shadowOf(pip).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        // The expected URI is built with the same FileProvider authority, so the check fails if
        // the share passes a raw file path or a URI from another provider.
        Uri expected = FileProvider.getUriForFile(pip,
                "best.live_wallpapers.pip_camera_photo_effects.fileprovider", gifs[0]);
        assertEquals(expected.toString(), share.getStringExtra("uripath"));
    }

    @Test
    public void aGifThatCannotBeWrittenIsNotSharedAndAnEarlierNameIsKept() throws Exception {
        PipGif pip = pickAndOpen(openGrid(), 0, 0);
        // While the blocker returned for the GifPIP folder exists, the save cannot write there.
        File blocker = TestSupport.blockFolder("GifPIP");
        // Starts recorded while opening the screen are dropped, so a null below means the failed
        // save started nothing.
        shadowOf(pip).clearNextStartedActivities();
        pip.findViewById(R.id.save).performClick();
        idle();
        assertNull(shadowOf(pip).getNextStartedActivity());
        assertEquals("GIF not saved", ShadowToast.getTextOfLatestToast());

        blocker.delete();
        // With every name except the one in last already used, the next save must write exactly
        // that file; this shows that existing GIFs are not overwritten.
        File last = TestSupport.takeAllNamesButLast("GifPIP", "gifpip", ".gif");
        pip.findViewById(R.id.save).performClick();
        idle();
        assertTrue(last.length() > 0);
        // The folder then holds 10000 entries: the names that were already used plus the one just
        // written.
        assertEquals(10000, last.getParentFile().list().length);
        assertTrue(shadowOf(pip).getNextStartedActivity().getStringExtra("uripath").endsWith(last.getName()));
    }

    @Test
    public void maskCutsTheBlurredPhotoAndThePhotoDragsAndPinches() throws Exception {
        PipGif pip = pickAndOpen(openGrid(), 0, 0);

        // The maskframe view shows the blurred copy of the photo with the mask's shape cut out of
        // it as transparency.
        Bitmap masked = ((BitmapDrawable) ((ImageView) pip.findViewById(R.id.maskframe)).getDrawable())
                .getBitmap();
        int w = masked.getWidth();
        // anim_mask1 is a disc: inside it the blurred copy is cut away, outside it the blur stays.
        assertEquals(0, Color.alpha(masked.getPixel(w / 2, w / 2)));
        int corner = masked.getPixel(3, 3);
        assertEquals(255, Color.alpha(corner));
        // Near the top-left corner the blur is opaque and shows the picked photo's red left half,
        // which blurring keeps mostly red.
        assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 60);

        View photo = pip.findViewById(R.id.photo);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 60, 0));
        // A drag from (50,50) to (80,60) moves the photo by the same delta, 30 across and 10 down.
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(10f, photo.getTranslationY(), 0.01f);
        // ACTION_POINTER_DOWN shifted-or'd with 1 << 8 puts pointer index 1 in the action's index
        // bits; the fingers start 100 px apart.
        photo.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 100));
        photo.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 200));
        // When the same fingers move to 200 px apart, the span doubles from 100 to 200, and both
        // scales go from 1 to 2.
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(2f, photo.getScaleY(), 0.01f);
    }

    @Test
    public void adSlotTapStartsNothingAndALaterTapSkipsTheSlot() throws Exception {
        GifPIPSelectionWithAds grid = openGrid();
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.recyclerView);
        // Online, the grid holds 10 frames plus one ad slot, which makes 11 items; offline it
        // holds 10 (see offlineGridHasNoSlot).
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(6));

        // An ad arrives for the slot the way the loader hands it over, and shows in its ad view.
        setField(grid, "items").set(6, new TestContentAd());
        setField(grid, "itemTypes").set(6, 1);
        // Without the change notification, the RecyclerView would keep the unbound slot view it
        // already laid out.
        grid.mixedAdapter.notifyItemChanged(6);
        View slot = tap(list, 6);
        assertTrue(((TextView) slot.findViewById(R.id.contentad_headline)).getText().toString()
                .contains("Test ad"));
        // Tapping the ad slot must not start a gallery pick.
        assertNull(shadowOf(grid).getNextStartedActivity());

        tap(list, 7);
        // Adapter position 7 comes after the slot, so it maps back to frame 6: the slot is not
        // counted as a frame.
        assertEquals(6, GifPIPSelectionWithAds.selectedPosition);
        TestSupport.answerPick(grid, TestSupport.writePhoto("picked.jpg", 600, 400));
        // The pick's result carries that frame index on to the editor as the position extra.
        assertEquals(6, shadowOf(grid).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void offlineGridHasNoSlot() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the grid adds no ad slot, so adapter positions equal frame
        // indexes.
        shadowOf(cm).setActiveNetworkInfo(null);
        GifPIPSelectionWithAds grid = openGrid();
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());

        // Here position 6 is a frame, so the tap starts an ACTION_PICK for a result and records 6
        // as selectedPosition.
        tap(list, 6);
        ShadowActivity.IntentForResult pick = shadowOf(grid).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(6, GifPIPSelectionWithAds.selectedPosition);
    }

    private GifPIPSelectionWithAds openGrid() {
        // The helper starts the app on MainClass1, and the GIF PIP button then starts the grid
        // activity, which follow() brings up.
        MainClass1 main = TestSupport.startApp();
        main.findViewById(R.id.i_gifpip).performClick();
        idle();
        GifPIPSelectionWithAds grid = TestSupport.follow(main, GifPIPSelectionWithAds.class);
        idle();
        return grid;
    }

    /** Taps the cell at position, answers the pick and builds PipGif, checking its frame. */
    private PipGif pickAndOpen(GifPIPSelectionWithAds grid, int position, int frame) throws Exception {
        tap((RecyclerView) grid.findViewById(R.id.recyclerView), position);
        TestSupport.answerPick(grid, TestSupport.writePhoto("picked.jpg", 600, 400));
        // selectedBitmap is static and set from the picked photo; PipGif depends on it being
        // present.
        assertNotNull(GifPIPSelectionWithAds.selectedBitmap);
        PipGif pip = TestSupport.follow(grid, PipGif.class);
        idle();
        assertEquals(frame, pip.getIntent().getIntExtra("position", -1));
        return pip;
    }

    /** Scrolls the cell at position into view and taps its centre through the RecyclerView. */
    private static View tap(RecyclerView list, int position) throws InterruptedException {
        View cell = null;
        // Cells that take their image's size get it once the loader's thread hands it over; the scroll
        // is asked again each time, as cells that grow after a layout push the position out of view.
        for (int i = 0; i < 200 && (cell == null || cell.getWidth() == 0 || cell.getHeight() == 0); i++) {
            // The scroll is requested again on every pass, because cells that grow after a layout
            // can push the position back out of view.
            list.scrollToPosition(position);
            // The real sleep gives the image loader's thread time to finish; idle() then runs what
            // it posted. At most 200 passes give about 2 seconds.
            Thread.sleep(10);
            idle();
            cell = list.getLayoutManager().findViewByPosition(position);
        }
        assertNotNull("cell " + position + " not laid out", cell);
        assertTrue("cell " + position + " has no size", cell.getWidth() > 0 && cell.getHeight() > 0);
        // Past the double-tap timeout, so this tap is not taken as the second half of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 20 ms after the down at the same spot, which makes a single tap
        // within the tap timeout.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return cell;
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 on the same row at x = 10 and 10 + spread, so
     * the span between the fingers is exactly spread.
     */
    private static MotionEvent twoFingers(long t, int action, float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + i * spread;
            coords[i].y = 10;
        }
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> setField(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (List<Object>) field.get(owner);
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task that comes due, including
        // delayed posts, not just the ones already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A fixed native content ad with text only, no images and no logo, so binding the ad view
     * needs no image loading; its headline is what the slot test looks for.
     */
    private static class TestContentAd extends NativeContentAd {
        @Override
        public CharSequence getHeadline() {
            return "Test ad";
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }

        @Override
        public CharSequence getBody() {
            return "body";
        }

        @Override
        public NativeAd.Image getLogo() {
            return null;
        }

        @Override
        public CharSequence getCallToAction() {
            return "Install";
        }

        @Override
        public CharSequence getAdvertiser() {
            return "advertiser";
        }
    }
}
