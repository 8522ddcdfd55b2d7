/*
 * Helpers that screen tests chain together. startApp resets FileProvider's static cache and
 * follows the launcher to MainClass1, and follow builds whatever activity was started last.
 * openThroughCrop and pickAndCrop answer the gallery pick with a photo from writePhoto, served by
 * GalleryProvider, then save the crop screen and hand its result back. GalleryProvider reads its
 * file from a static field, so the order grant, start, click, pick, crop, follow matters.
 */
package best.live_wallpapers.pip_camera_photo_effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** Steps that several screen tests take the way a user would. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void grantStorageAndCamera() {
        // Granted through the application's shadow, so every permission check made after this call
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** The gallery's media store: one image, row 1, at {@code photo}. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; answerPick sets it before the
         * provider is registered.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri or projection, returns this one row, so code that
            // reads the path from _data finds the photo.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            cursor.addRow(new Object[]{"1", photo.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Starts the launcher, with storage mounted as on a phone, and follows it to the main screen.
     * FileProvider keeps its roots in a static map, while each test has its own storage folder.
     */
    public static MainClass1 startApp() {
        // Mounted, so code that checks the storage state treats external storage as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            // Without this clear, a uri built in this test could resolve against the folder an
            // earlier test cached. If the field cannot be found or read, the helper fails with an
            // AssertionError rather than running against stale roots.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // setup drives the launcher through create, start and resume; by then it must have started
        // MainClass1, which follow checks.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        return follow(launcher, MainClass1.class);
    }

    /** Builds the activity that {@code from} started last, checking that it is of that class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent off the queue, so a second follow from the same activity reads the one
        // started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent itself, so it sees the data and extras it
        // was started with.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** From the main screen's button through the gallery pick and the crop to the screen it opens. */
    public static <T extends Activity> T openThroughCrop(int buttonId, Class<T> screen) throws IOException {
        // Granted first, so the button goes straight to the gallery pick with no request in
        // between.
        grantStorageAndCamera();
        MainClass1 main = startApp();
        main.findViewById(buttonId).performClick();
        pickAndCrop(main, writePhoto("pick.jpg", 600, 400));
        // Runs tasks posted while the crop result was handled, so the next screen has been started
        // before follow reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return follow(main, screen);
    }

    /** A JPEG with a red left half and a blue right half, in external storage. */
    public static File writePhoto(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // The blue half starts at width / 2f, at 300 for a width of 600.
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so pixels near the red-blue boundary are not exactly pure red or
            // blue.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Answers the gallery pick that {@code activity} started last with {@code photo}'s media uri. */
    public static void answerPick(Activity activity, File photo) {
        answerPick(activity, photo, "media");
    }

    /** The same, from a provider under {@code authority}, which the media store knows only as "media". */
    public static void answerPick(Activity activity, File photo, String authority) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no gallery pick was started", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Must be set before the result is delivered, because GalleryProvider reads it on every
        // query and openFile.
        GalleryProvider.photo = photo;
        // Registered under the given authority, so content uris with that authority reach
        // GalleryProvider.
        Robolectric.setupContentProvider(GalleryProvider.class, authority);
        // receiveResult matches the pick's intent to deliver the answer under the pick's own
        // request code.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + authority + "/external/images/media/1")));
    }

    /**
     * Gives PIPCameraPhotoEffects/{@code folder} empty files {@code prefix}-0 to -9998, every name
     * a save can draw but the last, which it returns.
     */
    public static File takeAllNamesButLast(String folder, String prefix, String extension) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "PIPCameraPhotoEffects/" + folder);
        dir.mkdirs();
        for (int i = 0; i < 9999; i++) {
            // createNewFile leaves an existing file untouched, so calling this twice keeps the
            // same set of names.
            new File(dir, prefix + "-" + i + extension).createNewFile();
        }
        return new File(dir, prefix + "-9999" + extension);
    }

    /** Puts a plain file where PIPCameraPhotoEffects/{@code folder} goes, so nothing can be written there. */
    public static File blockFolder(String folder) throws IOException {
        File blocker = new File(Environment.getExternalStorageDirectory(), "PIPCameraPhotoEffects/" + folder);
        // Creates PIPCameraPhotoEffects itself, so the plain file can be made inside it.
        blocker.getParentFile().mkdirs();
        blocker.createNewFile();
        return blocker;
    }

    /**
     * Answers the pick that {@code main} started with {@code photo}, saves the crop screen that
     * follows and hands its result back, as the running app would.
     */
    public static void pickAndCrop(MainClass1 main, File photo) {
        answerPick(main, photo);
        // Answering the pick must have led main to start the crop screen for a result; that
        // request is read here.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no crop screen was started", crop);
        // Built from the crop intent itself, so the crop screen gets whatever data and extras main
        // put in it.
        Activity cropScreen = Robolectric.buildActivity(
                best.live_wallpapers.pip_camera_photo_effects.mainpip.layout_Crop.crop.CropImage.class,
                crop.intent).setup().get();
        cropScreen.findViewById(R.id.save).performClick();
        // Runs work the save posted before the result code is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        // Hands the crop screen's own result intent back to main under the crop request, as
        // finishing the crop screen would.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
                shadowOf(cropScreen).getResultIntent());
    }
}
