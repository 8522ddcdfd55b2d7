/*
 * Tests the live PIP screens: the magazine and common buttons lead to a selection grid whose
 * tapped cell opens MagazineActivity with that set's frame window. The tests cover the camera
 * preview pipeline (camera switching, preview size choice, buffer growth and texture coordinates),
 * gallery photos composed into the window, and captures saved to FramePip and shared. setUp gives
 * Robolectric two cameras and a GL ES 2.0 configuration before any screen opens. Private members
 * are reached through ReflectionHelpers. Frame window edges are static fields on MagazineActivity,
 * so each test reads them right after the step that sets them.
 */
package best.live_wallpapers.pip_camera_photo_effects.livepip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainClass1;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.ResourceLists;
import best.live_wallpapers.pip_camera_photo_effects.TestSupport;
import best.live_wallpapers.pip_camera_photo_effects.renderer.CameraRenderController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LivePipTest {

    private static void idle() {
        // Unlike the GIF test's idle, this runs only tasks already due and does not move the
        // clock; press covers delayed work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button and lets its press animation run to its end, where the action starts. */
    private static void press(View button) {
        button.performClick();
        // 500 ms of looper time lets the button's press animation end, since the action only
        // starts when it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Before
    public void setUp() {
        // Camera 0 faces back with orientation 90, and camera 1 faces front with orientation 270;
        // the switch test relies on these two ids.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        ConfigurationInfo gl = new ConfigurationInfo();
        // The upper 16 bits of reqGlEsVersion hold the major version, so 0x20000 reports OpenGL ES
        // 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        TestSupport.grantStorageAndCamera();
    }

    /** From the app's button to the selection grid, checks its size, taps cell {@code position}. */
    private static MagazineActivity open(int buttonId, int[] thumbnails, int position) throws InterruptedException {
        MainClass1 main = TestSupport.startApp();
        main.findViewById(buttonId).performClick();
        idle();
        LivePIPSelectionWithAds selection = TestSupport.follow(main, LivePIPSelectionWithAds.class);
        RecyclerView grid = (RecyclerView) selection.findViewById(R.id.recyclerView);
        // The grid must hold exactly one cell per thumbnail in the given array, which checks that
        // the button chose the right set.
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        // Glide loads the thumbnails off the main thread; each cell takes its thumbnail's size.
        ImageView thumb = null;
        // Up to 200 passes of 10 ms wait for Glide to put a drawable into the cell's image view;
        // until then the cell has no thumbnail.
        for (int i = 0; i < 200 && (thumb == null || thumb.getDrawable() == null); i++) {
            Thread.sleep(10);
            idle();
            View cell = grid.getLayoutManager().findViewByPosition(position);
            thumb = cell == null ? null : (ImageView) cell.findViewById(R.id.theme_img);
        }
        Bitmap shown = Bitmap.createBitmap(thumb.getWidth(), thumb.getHeight(), Bitmap.Config.ARGB_8888);
        thumb.getDrawable().draw(new Canvas(shown));
        // The centre pixel of the drawn thumbnail must equal the centre of the resource, which
        // shows that the cell at this position shows that set's thumbnail.
        Bitmap expected = BitmapFactory.decodeResource(selection.getResources(), thumbnails[position]);
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        View cell = grid.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // peek leaves the intent in the queue, so follow() can still start MagazineActivity from
        // it after the position extra is checked.
        Intent started = shadowOf(selection).peekNextStartedActivity();
        assertNotNull(started);
        assertEquals(position, started.getIntExtra("position", -1));
        MagazineActivity magazine = TestSupport.follow(selection, MagazineActivity.class);
        idle();
        return magazine;
    }

    /** The magazine screen at frame 0 with a gallery photo from the provider under {@code authority}. */
    private static MagazineActivity openWithPhoto(String authority) throws Exception {
        MagazineActivity magazine = open(R.id.i_magazinepip, ResourceLists.maskThumbIds, 0);
        press(magazine.findViewById(R.id.mag_gallery_btn));
        // The photo is 600x400; judging by the colour checks below, it has a red left half and a
        // blue right half.
        TestSupport.answerPick(magazine, TestSupport.writePhoto("live.jpg", 600, 400), authority);
        idle();
        return magazine;
    }

    /** The frame window edges loaded, as left, top, right, bottom. */
    private static int[] window() {
        // The frame window edges loaded, as left, top, right, bottom, in the frame bitmap's
        // pixels.
        return new int[]{MagazineActivity.frameLeft, MagazineActivity.frameTop,
                MagazineActivity.frameRight, MagazineActivity.frameBottom};
    }

    private static void assertRed(int colour) {
        // The hex string of the colour is the failure message. The thresholds allow for scaling
        // and JPEG changes to colour values.
        assertTrue(Integer.toHexString(colour), Color.red(colour) > 200 && Color.blue(colour) < 60);
    }

    private static void assertBlue(int colour) {
        assertTrue(Integer.toHexString(colour), Color.blue(colour) > 200 && Color.red(colour) < 60);
    }

    @Test
    public void magazineButtonOpensTheMagazineSetWithTheTappedFrame() throws Exception {
        MagazineActivity magazine = open(R.id.i_magazinepip, ResourceLists.maskThumbIds, 2);
        assertEquals("magazine", LivePIPSelectionWithAds.selectionMode);
        assertEquals(ResourceLists.magazineFrameLefts[2], MagazineActivity.frameLeft);
        assertEquals(ResourceLists.magazineFrameTops[2], MagazineActivity.frameTop);
        assertEquals(ResourceLists.magazineFrameRights[2], MagazineActivity.frameRight);
        assertEquals(ResourceLists.magazineFrameBottoms[2], MagazineActivity.frameBottom);
        // The preview takes the 500x720 frame's shape; the strip lists the 20 magazine thumbnails.
        ViewGroup.LayoutParams preview = magazine.findViewById(R.id.mag_glsurface).getLayoutParams();
        // The preview's height to width ratio must match the 500x720 magazine frame, 1.44, within
        // 0.01.
        assertEquals(720 / 500f, preview.height / (float) preview.width, 0.01f);
        assertEquals(20, ((ViewGroup) magazine.findViewById(R.id.pip_linear)).getChildCount());
    }

    @Test
    public void commonButtonOpensTheCommonSetAndTheStripChangesTheFrame() throws Exception {
        MagazineActivity magazine = open(R.id.i_moreapps, ResourceLists.thumbIds, 4);
        assertEquals("common", LivePIPSelectionWithAds.selectionMode);
        assertEquals(ResourceLists.commonFrameLefts[4], MagazineActivity.frameLeft);
        assertEquals(ResourceLists.commonFrameBottoms[4], MagazineActivity.frameBottom);
        ViewGroup strip = (ViewGroup) magazine.findViewById(R.id.pip_linear);
        // The common set's strip has 69 thumbnails, so index 40 is a valid frame whose edges
        // replace the ones from cell 4.
        assertEquals(69, strip.getChildCount());
        strip.getChildAt(40).performClick();
        assertEquals(ResourceLists.commonFrameLefts[40], MagazineActivity.frameLeft);
        assertEquals(ResourceLists.commonFrameTops[40], MagazineActivity.frameTop);
        assertEquals(ResourceLists.commonFrameRights[40], MagazineActivity.frameRight);
        assertEquals(ResourceLists.commonFrameBottoms[40], MagazineActivity.frameBottom);
    }

    @Test
    public void switchingCameraCyclesTheCameraIndex() throws Exception {
        MagazineActivity magazine = open(R.id.i_magazinepip, ResourceLists.maskThumbIds, 0);
        // The screen opens on camera 1, the front camera, and each press of the switch moves to
        // the other id.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        press(magazine.findViewById(R.id.mag_switch_camera));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        press(magazine.findViewById(R.id.mag_switch_camera));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void galleryPhotoIsComposedInsideTheFrameWindowAndCaptureSavesIt() throws Exception {
        MagazineActivity magazine = openWithPhoto("media");

        CustomMagazineView view = (CustomMagazineView) magazine.findViewById(R.id.custom_mag);
        // Once a photo is picked, the custom view shows the composed result and the live GL
        // preview is hidden.
        assertTrue(view.isShowingResult);
        assertEquals(View.GONE, magazine.findViewById(R.id.mag_glsurface).getVisibility());
        Bitmap frame = BitmapFactory.decodeResource(magazine.getResources(), ResourceLists.imageIds[0]);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // s converts frame-bitmap pixels into view pixels, since the view draws the frame scaled
        // to its own width.
        float s = view.getWidth() / (float) frame.getWidth();
        int[] w = window();
        // The photo (red left half, blue right half) covers the whole window, corners included.
        assertRed(shot.getPixel((int) ((w[0] + 4) * s), (int) ((w[1] + 4) * s)));
        assertRed(shot.getPixel((int) ((w[0] + 4) * s), (int) ((w[3] - 4) * s)));
        assertBlue(shot.getPixel((int) ((w[2] - 4) * s), (int) ((w[1] + 4) * s)));
        assertBlue(shot.getPixel((int) ((w[2] - 4) * s), (int) ((w[3] - 4) * s)));
        // Outside the window the frame's ring shows.
        int y = (w[1] + w[3]) / 2;
        int x = 0;
        // Scans the window's middle row from the left edge to the first fully opaque frame pixel,
        // which is where the ring starts.
        while (Color.alpha(frame.getPixel(x, y)) != 255) {
            x++;
        }
        assertTrue(x < w[0]);
        int ring = shot.getPixel((int) ((x + 2) * s), (int) (y * s));
        // Two pixels into the ring, the composed view must match the frame bitmap exactly, so the
        // photo is not drawn over the ring.
        assertEquals(Integer.toHexString(ring), frame.getPixel(x + 2, y), ring);

        press(magazine.findViewById(R.id.mag_capture_btn));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PIPCameraPhotoEffects/FramePip").listFiles();
        assertEquals(1, saved.length);
        // The file name is "livepip-" followed by digits, with a .jpg extension; earlier files are
        // not overwritten (see the capture test below).
        assertTrue(saved[0].getName(), saved[0].getName().matches("livepip-\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // Checked 6 px inside the corner, a little further in than on screen, to allow for JPEG
        // blur at the window edge.
        assertRed(picture.getPixel((int) ((w[0] + 6) * s), (int) ((w[1] + 6) * s)));
        Intent share = shadowOf(magazine).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getStringExtra("uripath"));
    }

    @Test
    public void aPickWithoutAFilePathIsStillComposed() throws Exception {
        // The media store knows no path for a photo from another provider.
        MagazineActivity magazine = openWithPhoto("docs");
        View view = magazine.findViewById(R.id.custom_mag);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The same scale as in the test above: view width over the frame bitmap's width.
        float s = view.getWidth() / (float) BitmapFactory.decodeResource(magazine.getResources(),
                ResourceLists.imageIds[0]).getWidth();
        int[] w = window();
        assertRed(shot.getPixel((int) ((w[0] + 4) * s), (int) ((w[1] + 4) * s)));
    }

    @Test
    public void captureKeepsEarlierPicturesAndDoesNotShareAFailedWrite() throws Exception {
        MagazineActivity magazine = openWithPhoto("media");
        // While the blocker returned for FramePip exists, the capture cannot be written.
        File blocker = TestSupport.blockFolder("FramePip");
        // Starts recorded before the capture are dropped, so a null below means the failed capture
        // shared nothing.
        shadowOf(magazine).clearNextStartedActivities();
        press(magazine.findViewById(R.id.mag_capture_btn));
        assertNull(shadowOf(magazine).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());

        blocker.delete();
        // Only the name in last is free, so a successful capture must fill exactly that file and
        // bring the folder to 10000 entries.
        File last = TestSupport.takeAllNamesButLast("FramePip", "livepip", ".jpg");
        press(magazine.findViewById(R.id.mag_capture_btn));
        assertTrue(last.length() > 0);
        assertEquals(10000, last.getParentFile().list().length);
    }

    @Test
    public void previewSizeIsChosenFromASingleSizeOrADescendingListOfLargerOnes() throws Exception {
        MagazineActivity magazine = open(R.id.i_magazinepip, ResourceLists.maskThumbIds, 0);
        Camera.Parameters params = Camera.open(0).getParameters();
        ShadowCamera.ShadowParameters sizes = Shadow.extract(params);
        // The shadow's size list is reset, so the choice depends only on the sizes added here.
        sizes.initSupportedPreviewSizes();
        sizes.addSupportedPreviewSize(1280, 720);
        // With 1280x720 as the only size, it is chosen. Once 640x480 follows it in the list, 640
        // wide is chosen, for a requested value of 100.
        assertEquals(1280, choosePreviewSize(magazine, params).width);
        sizes.addSupportedPreviewSize(640, 480);
        assertEquals(640, choosePreviewSize(magazine, params).width);
    }

    private static Camera.Size choosePreviewSize(MagazineActivity magazine, Camera.Parameters params) {
        // Calls the private chooseSupportedPreviewSize(int, Camera.Parameters) by reflection, with
        // 100 as the int argument.
        return ReflectionHelpers.callInstanceMethod(magazine, "chooseSupportedPreviewSize",
                ReflectionHelpers.ClassParameter.from(int.class, 100),
                ReflectionHelpers.ClassParameter.from(Camera.Parameters.class, params));
    }

    @Test
    public void previewBufferGrowsWithThePreviewSize() throws Exception {
        MagazineActivity magazine = open(R.id.i_magazinepip, ResourceLists.maskThumbIds, 0);
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(magazine, "cameraController"), "camera");
        Camera.Size first = camera.getParameters().getPreviewSize();
        // The first frame is sized w*h*3/2 for the first preview size. The second is w*h*6, which
        // is the same formula for a preview twice as wide and twice as tall.
        shadowOf(camera).invokePreviewCallback(new byte[first.width * first.height * 3 / 2]);
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(first.width * 2, first.height * 2);
        camera.setParameters(params);
        shadowOf(camera).invokePreviewCallback(new byte[first.width * first.height * 6]);
        CameraRenderController controller = ReflectionHelpers.getField(magazine, "renderController");
        IntBuffer pixels = ReflectionHelpers.getField(controller.renderer, "pixelBuffer");
        // pixelBuffer must hold one int per pixel of the new size, and (2w)(2h) = 4wh; a buffer
        // kept from the first frame would hold only wh.
        assertEquals(first.width * first.height * 4, pixels.capacity());
    }

    @Test
    public void cameraLayerAspectFitSpansThePictureVertically() throws Exception {
        MagazineActivity magazine = open(R.id.i_magazinepip, ResourceLists.maskThumbIds, 0);
        CameraRenderController controller = ReflectionHelpers.getField(magazine, "renderController");
        TextureRenderer cameraLayer = controller.renderer.secondLayer;
        // A 640x480 bitmap is uploaded with a null GL, so only the texture coordinates it computes
        // are checked.
        cameraLayer.setBitmap(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        cameraLayer.uploadTexture(null);
        FloatBuffer uv = (FloatBuffer) cameraLayer.texCoordBuffer;
        // v of the top and bottom corners: 1 - aspectRatioY and aspectRatioY.
        assertTrue(uv.get(1) - uv.get(5) > 0.5f);
    }

    @Test
    public void cameraCaptureAfterBackCarriesOnlyTheShowingFrame() throws Exception {
        MagazineActivity magazine = open(R.id.i_magazinepip, ResourceLists.maskThumbIds, 0);
        ViewGroup strip = (ViewGroup) magazine.findViewById(R.id.pip_linear);
        // Frame 12 is chosen before the photo is picked. Back then leaves the photo result, and
        // frame 0 is chosen before the camera capture.
        strip.getChildAt(12).performClick();
        press(magazine.findViewById(R.id.mag_gallery_btn));
        TestSupport.answerPick(magazine, TestSupport.writePhoto("live.jpg", 600, 400));
        idle();
        magazine.onBackPressed();
        strip.getChildAt(0).performClick();
        press(magazine.findViewById(R.id.mag_capture_btn));
        // The GL capture, which already holds frame 0's layer, arrives through the renderer.
        View view = magazine.findViewById(R.id.custom_mag);
        Bitmap gl = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        gl.eraseColor(Color.GRAY);
        // onBitmapReady receives a uniform grey capture of the view's size. It stands for the GL
        // output, which already contains frame 0's layer.
        magazine.onBitmapReady(gl);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PIPCameraPhotoEffects/FramePip").listFiles();
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // Every fourth pixel must stay grey within 8 in red, so neither frame 12 nor the earlier
        // photo is drawn over the camera capture.
        for (int y = 0; y < picture.getHeight(); y += 4) {
            for (int x = 0; x < picture.getWidth(); x += 4) {
                assertEquals(Color.red(Color.GRAY), Color.red(picture.getPixel(x, y)), 8);
            }
        }
    }
}
