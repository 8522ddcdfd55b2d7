/*
 * Robolectric tests follow saved images from the main screen's creations button through a
 * Creation_Main category button to the AppGallery grid, and from there to the GalleryShare2 share
 * and delete screen; they also cover the rate dialog shown when leaving Creation_Main. Images are
 * written under PIPCameraPhotoEffects on external storage before a gallery opens, because the
 * gallery lists the folder while it loads. setUp makes the loading AsyncTask run inline, so one
 * idle of the main looper is enough to fill the grid. A tapped cell starts the share screen for a
 * result with code 101, and that result is fed back to the gallery to refresh its list.
 */
package best.live_wallpapers.pip_camera_photo_effects.saved_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainActivity;
import best.live_wallpapers.pip_camera_photo_effects.MainClass1;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.TestSupport;
import best.live_wallpapers.pip_camera_photo_effects.appgallery.AppGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * It has to match the authority the app passes to FileProvider, because a test compares its
     * own getUriForFile output with the uripath extra character for character.
     */
    private static final String AUTHORITY = "best.live_wallpapers.pip_camera_photo_effects.fileprovider";

    @Before
    public void setUp() throws Exception {
        TestSupport.grantStorageAndCamera();
        // The gallery's loading task runs at once; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static File folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "PIPCameraPhotoEffects/" + name);
        // mkdirs makes sure writePhoto has a folder to write into; calling it on a folder that
        // already exists is harmless, and the folder is returned either way.
        dir.mkdirs();
        return dir;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the main screen's creations button to the category that {@code buttonId} opens. */
    private static AppGallery openCategory(int buttonId) {
        return openCategory(TestSupport.startApp(), buttonId);
    }

    private static AppGallery openCategory(MainClass1 main, int buttonId) {
        main.findViewById(R.id.i_creations).performClick();
        Creation_Main creations = TestSupport.follow(main, Creation_Main.class);
        View button = creations.findViewById(buttonId);
        button.performClick();
        assertNotNull("the tapped button animates", button.getAnimation());
        // Nothing opens until the button's animation has run out.
        assertNull(shadowOf(creations).peekNextStartedActivity());
        // The 200 ms press animation runs out, and its end opens the category.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppGallery gallery = TestSupport.follow(creations, AppGallery.class);
        idle();
        return gallery;
    }

    private static RecyclerView grid(Activity gallery) {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        // Measuring and laying out the grid by hand at a fixed 1080x4000 makes the layout manager
        // create and place its cells, so findViewByPosition can find them; a cell laid out below
        // 4000 px would not be found.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    /** Taps the cell at adapter position {@code position} the way a finger would. */
    private static void tap(RecyclerView grid, int position) {
        View cell = grid.getLayoutManager().findViewByPosition(position);
        assertNotNull("cell " + position + " is laid out", cell);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the cell centre, 10 ms apart and with no move between them, reach
        // the item through the grid's own touch dispatch rather than through performClick.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static GalleryShare2 openShare(Activity gallery) {
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        assertNotNull("a tap opens the share screen", opened);
        // 101 is the request code the gallery uses for the share screen; the share screen also
        // returns 101 as its result code after a delete.
        assertEquals(101, opened.requestCode);
        return Robolectric.buildActivity(GalleryShare2.class, opened.intent).setup().get();
    }

    @Test
    public void framePipCategoryShowsOpensAndDeletesSavedImages() throws Exception {
        File dir = folder("FramePip");
        for (int i = 0; i < 3; i++) {
            TestSupport.writePhoto("PIPCameraPhotoEffects/FramePip/pip" + i + ".jpg", 200, 100);
        }
        AppGallery gallery = openCategory(R.id.framepip);
        // The FramePip button opens the gallery with gallerytype 1 and the title "Pips".
        assertEquals(1, gallery.getIntent().getIntExtra("gallerytype", 0));
        assertEquals("Pips", ((TextView) gallery.findViewById(R.id.toolbarText1)).getText().toString());
        RecyclerView grid = grid(gallery);
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // With only three images no ad slot appears, so every cell has view type 0.
            assertEquals(0, grid.getAdapter().getItemViewType(i));
        }
        assertEquals(View.GONE, gallery.findViewById(R.id.no_images).getVisibility());

        tap(grid, 1);
        // The test expects cell 1 to show the file at index 1 of listFiles, so the gallery has to
        // keep that order.
        String shown = dir.listFiles()[1].getAbsolutePath();
        GalleryShare2 share = openShare(gallery);
        assertEquals(shown, share.getIntent().getStringExtra("filepath"));
        assertEquals(FileProvider.getUriForFile(gallery, AUTHORITY, new File(shown)).toString(),
                share.getIntent().getStringExtra("uripath"));
        // Robolectric's MediaStore hands back a stand-in bitmap for the uri; it is the one shown.
        Bitmap image = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.pager)).getDrawable()).getBitmap();
        assertNotNull(image);
        assertSame(GalleryShare2.bitmap, image);

        share.findViewById(R.id.ic_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the delete removes the file, then finishes with result code 101 and the extra
        // deleted set to true.
        confirm.findViewById(R.id.btn_yes).performClick();
        assertFalse(new File(shown).exists());
        assertTrue(share.isFinishing());
        assertEquals(101, shadowOf(share).getResultCode());
        Intent result = shadowOf(share).getResultIntent();
        assertTrue(result.getBooleanExtra("deleted", false));

        // Passing that result back makes the gallery reload, so three images minus one gives two
        // cells.
        shadowOf(gallery).receiveResult(share.getIntent(), 101, result);
        idle();
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
    }

    @Test
    public void adSlotEverySeventhCellOnlineAndNoneOffline() throws Exception {
        File dir = folder("FramePip");
        for (int i = 0; i < 7; i++) {
            TestSupport.writePhoto("PIPCameraPhotoEffects/FramePip/pip" + i + ".jpg", 40, 40);
        }
        AppGallery gallery = openCategory(R.id.framepip);
        RecyclerView grid = grid(gallery);
        // Worked layout online: seven images give eight items, with images at positions 0 to 5,
        // the ad slot at 6 (type 1, spanning two columns) and the seventh image, file index 6, at
        // position 7.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getAdapter().getItemViewType(6));
        assertEquals(0, grid.getAdapter().getItemViewType(7));
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(6));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(7));
        // No ad fills here, so the slot stays empty.
        assertEquals(0, ((ViewGroup) layout.findViewByPosition(6)).getChildCount());
        // The cell after the slot is the seventh image; an interstitial that is due but was never
        // set up does not stop the share.
        MainActivity.interstitialAd = null;
        tap(grid, 7);
        // Tapping position 7 must open file index 6, so the slot is skipped when an adapter
        // position is mapped to a file.
        assertEquals(dir.listFiles()[6].getAbsolutePath(),
                openShare(gallery).getIntent().getStringExtra("filepath"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next gallery builds no ad slot: the same seven images give
        // seven items, and position 6 is the seventh image.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Built straight from a gallerytype 1 intent, skipping the main screen and its button
        // animation.
        AppGallery offline = Robolectric.buildActivity(AppGallery.class,
                new Intent().putExtra("gallerytype", 1)).setup().get();
        idle();
        RecyclerView plain = grid(offline);
        assertEquals(7, plain.getAdapter().getItemCount());
        tap(plain, 6);
        assertEquals(dir.listFiles()[6].getAbsolutePath(),
                openShare(offline).getIntent().getStringExtra("filepath"));
    }

    @Test
    public void emptyCategoryShowsTheEmptyState() {
        MainClass1 main = TestSupport.startApp();
        // An interstitial that is due but was never set up does not keep the category shut.
        MainActivity.interstitialAd = null;
        AppGallery gallery = openCategory(main, R.id.instapip);
        // InstaPip opens with gallerytype 2; this test never writes to its folder, so the grid
        // stays empty, the empty view shows and a toast says so.
        assertEquals(2, gallery.getIntent().getIntExtra("gallerytype", 0));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
        assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(gallery).getAdapter().getItemCount());
    }

    @Test
    public void sharesToAnInstalledAppAndSaysWhenOneIsMissing() throws Exception {
        folder("FramePip");
        File photo = TestSupport.writePhoto("PIPCameraPhotoEffects/FramePip/pip.jpg", 40, 40);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        // Registers a package named com.whatsapp so the WhatsApp button finds it installed;
        // Instagram is not registered, so its button shows a toast and starts no activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GalleryShare2.class)
                .putExtra("uripath", Uri.fromFile(photo).toString())
                .putExtra("filepath", photo.getAbsolutePath())
                .putExtra("delete", true);
        GalleryShare2 share = Robolectric.buildActivity(GalleryShare2.class, open).setup().get();

        share.findViewById(R.id.whatsapp_layout).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The shared stream is the uri parsed from the uripath extra.
        assertEquals(Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.instagram_layout).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Instagram is not currently installed on your phone",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeleteThatFailsKeepsTheScreenAndBackLeavesWithoutAnInterstitial() throws Exception {
        File dir = folder("FramePip");
        File photo = TestSupport.writePhoto("PIPCameraPhotoEffects/FramePip/pip.jpg", 40, 40);
        // A folder that still holds a file cannot be deleted.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GalleryShare2.class)
                .putExtra("uripath", Uri.fromFile(photo).toString())
                .putExtra("filepath", dir.getAbsolutePath())
                .putExtra("delete", true);
        GalleryShare2 share = Robolectric.buildActivity(GalleryShare2.class, open).setup().get();
        share.findViewById(R.id.ic_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // After the failed delete the screen stays open with no result set.
        assertTrue(dir.exists());
        assertFalse(share.isFinishing());
        assertNull(shadowOf(share).getResultIntent());

        // Back must still finish the screen even though no interstitial was ever set up.
        MainActivity.interstitialAd = null;
        share.onBackPressed();
        assertTrue(share.isFinishing());
    }

    @Test
    public void rateDialogNoThanksStopsItShowingAgain() {
        Creation_Main first = Robolectric.buildActivity(Creation_Main.class).setup().get();
        // The first back press shows the rate dialog instead of leaving at once; "No thanks"
        // closes it and finishes the activity.
        first.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate_dialog_no_thanks).performClick();
        assertFalse(rate.isShowing());
        assertTrue(first.isFinishing());

        Creation_Main second = Robolectric.buildActivity(Creation_Main.class).setup().get();
        second.onBackPressed();
        // The latest dialog is still the old one, so the second instance shows no new dialog: the
        // choice outlives the first activity, and back simply finishes.
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertTrue(second.isFinishing());
    }
}
