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
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Steps that several screen tests take the way a user would. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** Starts the launcher and follows it to the main screen. */
    public static MainClass1 startApp() {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        return follow(launcher, MainClass1.class);
    }

    /** Builds the activity that {@code from} started last, checking that it is of that class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A JPEG with a red left half and a blue right half, in external storage. */
    public static File writePhoto(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Answers the gallery pick that {@code activity} started last with {@code photo}. */
    public static void answerPick(Activity activity, File photo) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no gallery pick was started", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
    }

    /**
     * Answers the pick that {@code main} started with {@code photo}, saves the crop screen that
     * follows and hands its result back, as the running app would.
     */
    public static void pickAndCrop(MainClass1 main, File photo) {
        answerPick(main, photo);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no crop screen was started", crop);
        Activity cropScreen = Robolectric.buildActivity(
                best.live_wallpapers.pip_camera_photo_effects.mainpip.layout_Crop.crop.CropImage.class,
                crop.intent).setup().get();
        cropScreen.findViewById(R.id.save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
                shadowOf(cropScreen).getResultIntent());
    }
}
