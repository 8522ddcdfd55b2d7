/*
 * Robolectric tests of the main screen, which they reach through TestSupport.startApp. They check
 * that its icons draw and are sized and tinted, that the share, rate, more-apps and drawer links
 * start the expected intents, and that feature buttons get permissions before going on. A last
 * test checks that MainClass1.cropTransparentBorder trims to the painted area. Each test drives
 * the activity with clicks and direct onRequestPermissionsResult calls, then takes started intents
 * off ShadowActivity's queue one at a time.
 */
package best.live_wallpapers.pip_camera_photo_effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import best.live_wallpapers.pip_camera_photo_effects.gifpip.GifPIPSelectionWithAds;

import java.time.Duration;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The grant arrays passed to onRequestPermissionsResult below line up index by index with this
     * array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final int G = PackageManager.PERMISSION_GRANTED;

    /** Counts the pixels the drawable paints that are not fully transparent. */
    private static int paintedPixels(Drawable drawable) {
        assertNotNull(drawable);
        // Drawn at its intrinsic size. A drawable with no intrinsic size (-1) makes createBitmap
        // throw, which fails the test just as a count of zero would.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        int painted = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Counts by alpha rather than colour, so a black icon still counts as painted;
                // only fully transparent pixels are left out.
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    painted++;
                }
            }
        }
        return painted;
    }

    /** Lets the drawer's slide run to its end: the slide advances as the drawer is drawn. */
    private static void settle(DrawerLayout drawer) {
        View root = drawer.getRootView();
        // The root must already have a non-zero laid-out size, or createBitmap throws.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Three rounds of one simulated second, each followed by a draw, give the slide both time
        // and frames to reach its end. The final idle runs tasks queued by the last draw.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(frame));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartsOnMainScreenWithItsIconsDrawn() {
        MainClass1 main = TestSupport.startApp();
        int[] icons = {R.id.i_createpip, R.id.i_singlepip, R.id.i_alphapip, R.id.i_creations,
                R.id.i_moreapps, R.id.i_gifpip, R.id.i_magazinepip, R.id.i_share, R.id.i_more,
                R.id.home_l, R.id.rate_l, R.id.share_l, R.id.more_l, R.id.navigationnn};
        for (int id : icons) {
            ImageView icon = (ImageView) main.findViewById(id);
            // The resource entry name labels any failure, so a blank icon is reported by the name
            // of its id.
            assertTrue(main.getResources().getResourceEntryName(id),
                    paintedPixels(icon.getDrawable()) > 0);
        }
        // The buttons take a sixth of the screen width; the drawer icons are tinted blue.
        int side = main.getResources().getDisplayMetrics().widthPixels / 6;
        assertEquals(side, main.findViewById(R.id.i_share).getLayoutParams().width);
        assertEquals(side, main.findViewById(R.id.i_share).getLayoutParams().height);
        Drawable rate = ((ImageView) main.findViewById(R.id.rate_l)).getDrawable();
        Bitmap tinted = ((BitmapDrawable) rate).getBitmap();
        // The centre pixel is compared exactly, so both the tint and the icon's centre must be
        // fully opaque. The drawable must also be a BitmapDrawable for the cast.
        assertEquals(main.getResources().getColor(R.color.bbblue),
                tinted.getPixel(tinted.getWidth() / 2, tinted.getHeight() / 2));
    }

    @Test
    public void linksShareTheAppOpenTheMarketAndDrawerOpensAndCloses() {
        // Granted before start, so the permission checks pass and the links act at once.
        TestSupport.grantStorageAndCamera();
        MainClass1 main = TestSupport.startApp();
        ShadowActivity shadow = shadowOf(main);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);

        main.findViewById(R.id.i_share).performClick();
        // The share button starts a chooser that wraps the send intent, which is read back from
        // EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text must match exactly, including the package id.
        assertEquals("Try PIP Camera Photo Effects: https://play.google.com/store/apps/details?id="
                        + "best.live_wallpapers.pip_camera_photo_effects", share.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.navigationnn).performClick();
        // The drawer counts as open only once its slide has run, hence the settle after each
        // toggle.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.drawerll)));
        // Rate both starts the market intent and closes the drawer; the close is checked after the
        // next settle.
        main.findViewById(R.id.ratel).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(main.findViewById(R.id.drawerll)));

        main.findViewById(R.id.i_more).performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the scheme is checked here, not the rest of the uri.
        assertEquals("market", more.getData().getScheme());
        main.findViewById(R.id.app1).performClick();
        assertEquals("market", shadow.getNextStartedActivity().getData().getScheme());

        main.findViewById(R.id.navigationnn).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.drawerll)));
        main.findViewById(R.id.homel).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(main.findViewById(R.id.drawerll)));
        // Home only closes the drawer: nothing else was started after the more-apps link.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void tapWithoutPermissionRequestsItAndGrantResumesTheGalleryPick() {
        MainClass1 main = TestSupport.startApp();
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.i_createpip).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The request uses code 0, which is the code the test answers with below.
        assertEquals(0, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        // Starts from an empty queue of started intents before the grant.
        shadow.clearNextStartedActivities();

        TestSupport.grantStorageAndCamera();
        // The callback is called directly, as the system would call it after all three permissions
        // are granted.
        main.onRequestPermissionsResult(0, PERMISSIONS, new int[]{G, G, G});
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery pick is started under request code 1.
        assertEquals(1, pick.requestCode);
    }

    @Test
    public void rationaleDialogAllowRequestsAndDenialShowsToast() {
        MainClass1 main = TestSupport.startApp();
        ShadowActivity shadow = shadowOf(main);
        // With a rationale due for the camera, a tap shows the app's explanation dialog before any
        // request is made.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.CAMERA, true);
        // Keeps the request made at launch, possibly null, to show that the tap itself requests
        // nothing new.
        ShadowActivity.PermissionsRequest atLaunch = shadow.getLastRequestedPermission();

        main.findViewById(R.id.i_gifpip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(atLaunch, shadow.getLastRequestedPermission());
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        // Continue both dismisses the dialog and requests all three permissions.
        assertEquals(3, shadow.getLastRequestedPermission().requestedPermissions.length);

        shadow.clearNextStartedActivities();
        int denied = PackageManager.PERMISSION_DENIED;
        // One denial out of three is enough for the toast and for no screen to start.
        main.onRequestPermissionsResult(0, PERMISSIONS, new int[]{G, denied, G});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry.."));
        assertNull(shadow.getNextStartedActivity());

        // An interstitial that is due but was never set up does not keep the page shut.
        MainActivity.interstitialAd = null;
        // With all three granted, the GIF screen starts straight away.
        main.onRequestPermissionsResult(0, PERMISSIONS, new int[]{G, G, G});
        assertEquals(GifPIPSelectionWithAds.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropTransparentBorderKeepsTheWholeDisc() {
        // A disc of radius 10 centred between pixels 19 and 20: it covers columns and rows 10..29.
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                // Pixel centres sit at integer coordinates, so measuring from 19.5 gives a
                // symmetric disc. Row 10 reaches columns 19 and 20, since (19-19.5)^2 +
                // (10-19.5)^2 = 90.5 <= 100, while row 9 gives 110.5.
                if ((x - 19.5) * (x - 19.5) + (y - 19.5) * (y - 19.5) <= 100) {
                    image.setPixel(x, y, Color.RED);
                }
            }
        }
        Bitmap cropped = MainClass1.cropTransparentBorder(image);
        // The crop is the disc's bounding box: columns and rows 10..29, which is 20 pixels each
        // way.
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        // Crop (19, 10) is source (29, 20), the disc's rightmost column, and crop (10, 19) is
        // source (20, 29), its bottom row, so an edge trimmed too far would fail here.
        assertEquals(Color.RED, cropped.getPixel(19, 10));
        assertEquals(Color.RED, cropped.getPixel(10, 19));
    }
}
