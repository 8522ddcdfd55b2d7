/*
 * Drives the alpha PIP screen under Robolectric: each test opens DisplayAlphabetImage_new through
 * TestSupport.openThroughCrop from the i_alphapip button, then acts on its views and checks what
 * it shows or starts. The first test follows the letter button to SelectFrames and clicks a grid
 * item. It hands the SelectFrames result code back, then checks the shown bitmap pixel by pixel
 * against the photo in MainClass1.pipBitmap and a scaled letter mask. The second test taps save
 * and checks the single JPEG written under external storage and the share intent that names it.
 */
package best.live_wallpapers.pip_camera_photo_effects.textpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainClass1;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.TestSupport;
import best.live_wallpapers.pip_camera_photo_effects.gifpip.SelectFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Alpha PIP: alphaPip button, pick and crop, then the letter screen, its letter choice and save. */
@RunWith(RobolectricTestRunner.class)
public class AlphaPipTest {

    private DisplayAlphabetImage_new openFromAlphaPip() throws Exception {
        return TestSupport.openThroughCrop(R.id.i_alphapip, DisplayAlphabetImage_new.class);
    }

    /**
     * The casts assume the alphaimage view holds a BitmapDrawable; any other drawable fails the
     * test with a ClassCastException.
     */
    private static Bitmap shown(DisplayAlphabetImage_new screen) {
        ImageView view = (ImageView) screen.findViewById(R.id.alphaimage);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void letterChosenInSelectFramesShowsPhotoInsideAndBlurOutside() throws Exception {
        DisplayAlphabetImage_new screen = openFromAlphaPip();
        screen.findViewById(R.id.letters).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectFrames.class.getName(), choose.intent.getComponent().getClassName());
        // The default of 0 passed here means a missing shapetype extra fails this check instead of
        // passing by accident.
        assertEquals(2, choose.intent.getIntExtra("shapetype", 0));

        SelectFrames frames = Robolectric.buildActivity(SelectFrames.class, choose.intent).setup().get();
        RecyclerView grid = (RecyclerView) frames.findViewById(R.id.oneframe1);
        // Position 3 must already be bound by setup(), otherwise findViewHolderForAdapterPosition
        // returns null and this line throws.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        // selectedFrame is static, so the click leaves the chosen index in shared state that
        // outlives the SelectFrames activity.
        assertEquals(3, SelectFrames.selectedFrame);
        // The result is forwarded by hand with no data intent, so a shapeIndex of 3 can only come
        // from state outside the result data.
        shadowOf(screen).receiveResult(choose.intent, shadowOf(frames).getResultCode(), null);
        assertEquals(3, screen.shapeIndex);

        Bitmap photo = MainClass1.pipBitmap;
        Bitmap result = shown(screen);
        int w = photo.getWidth();
        int h = photo.getHeight();
        assertEquals(w, result.getWidth());
        // The mask is scaled to the photo's full size, the same width the result is checked to
        // have, so one (x, y) addresses the same spot in photo, mask and result.
        Bitmap letter = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), R.drawable.d1_shapeicon), w, h, true);

        // Just left of the photo's red/blue edge the sharp photo is red and its blur is mixed.
        int edge = 0;
        // The scan assumes some pixel on the middle row has blue of at least 128; without one,
        // getPixel throws once edge passes the right border.
        while (Color.blue(photo.getPixel(edge, h / 2)) < 128) {
            edge++;
        }
        // Three pixels left of the edge stays on the red side yet near enough for a blur to pull
        // in blue; an edge at x 0 to 2 would make x negative.
        int x = edge - 3;
        int insideY = h / 2;
        // Row 3 near the top must lie outside the letter and the middle row inside it, which the
        // two alpha checks confirm before the result is tested.
        int outsideY = 3;
        assertEquals(255, Color.alpha(letter.getPixel(x, insideY)));
        assertEquals(0, Color.alpha(letter.getPixel(x, outsideY)));

        // Inside the letter the result must be the sharp photo exactly, with no blur mixed in.
        assertEquals(photo.getPixel(x, insideY), result.getPixel(x, insideY));
        int outside = result.getPixel(x, outsideY);
        assertEquals(255, Color.alpha(outside));
        assertTrue("outside the letter the blur mixes in blue",
                Color.blue(outside) - Color.blue(photo.getPixel(x, outsideY)) > 60);
    }

    @Test
    public void saveWritesJpegInAlphaPipAndShares() throws Exception {
        DisplayAlphabetImage_new screen = openFromAlphaPip();
        // Exactly one file is expected after the click, so nothing else may already sit in this
        // folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "PIPCameraPhotoEffects/AlphaPIP");
        screen.findViewById(R.id.save).performClick();
        File[] saved = dir.listFiles();
        // listFiles gives null when the folder does not exist, so a save that created nothing
        // fails here.
        assertNotNull(saved);
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // decodeFile returns null for data it cannot decode, so an unreadable file fails here with
        // a NullPointerException.
        assertEquals(MainClass1.pipBitmap.getWidth(), jpeg.getWidth());

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        // Only the file name's suffix is matched, so the uripath extra may carry any folder or
        // scheme before it.
        assertTrue(share.getStringExtra("uripath").endsWith(saved[0].getName()));
    }
}
