/*
 * Builds a framed picture-in-picture image from MainClass1.pipBitmap. The picture is stretched to
 * a square of the window width, a blurred copy has a mask's opaque area cut out, and the paired
 * frame drawable is drawn over that hole. One shared matrix, moved by ImageTouchListener's drag,
 * pinch and rotate gestures, places both mask and frame, and applyHoleMask recomposes after every
 * touch, frame pick, blur change or hue result. Frame pairs come from thumbnails or from
 * SelectFrames. Saving snapshots saveLayout, writes a JPEG, may show an interstitial, then opens
 * GalleryShare2 with the file's URI.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainActivity;
import best.live_wallpapers.pip_camera_photo_effects.MainClass1;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.ResourceLists;
import best.live_wallpapers.pip_camera_photo_effects.gifpip.SelectFrames;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.effect.FilterCallback;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.effect.BaseEffect;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.effect.HueEffect;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.picture.ResourceBitmapLoader;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.picture.BitmapEffects;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.seekbar.DiscreteSeekBar;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class Pip_Frames extends Activity {

    boolean shapeMenuOpen;
    /**
     * Both views show the unblurred square picture set in onCreate.
     */
    ImageView frameImage, dummyFrameImage;
    ImageView shapeIcon, saveIcon, blurIcon, hueIcon;
    Animation slideInAnim, slideOutAnim;
    RelativeLayout saveLayout, effectsIconsLayout;
    /**
     * Refers to the same square bitmap object as scaledBackground; no separate copy is made for it
     * here.
     */
    Bitmap scaledPhoto;

    /**
     * Index i of this array pairs with index i of frameIds, because every selection decodes both
     * arrays at the same index. The two arrays must keep the same order and length, and any
     * thumbnail position or SelectFrames.selectedFrame value must stay below that length, or
     * decoding throws ArrayIndexOutOfBoundsException.
     */
    int[] maskIds = new int[]{
            R.drawable.mask1, R.drawable.mask2, R.drawable.mask4,
            R.drawable.mask6, R.drawable.mask7, R.drawable.mask8,
            R.drawable.mask10, R.drawable.mask11, R.drawable.mask12,
            R.drawable.mask14, R.drawable.mask15, R.drawable.mask16,
            R.drawable.shape_mask1, R.drawable.shape_mask2, R.drawable.shape_mask3,
            R.drawable.shape_mask4, R.drawable.shape_mask5, R.drawable.shape_mask6,
            R.drawable.shape_mask7, R.drawable.shape_mask8, R.drawable.shape_mask9,
            R.drawable.shape_mask10, R.drawable.shape_mask11, R.drawable.shape_mask12,
            R.drawable.shape_mask13, R.drawable.shape_mask14, R.drawable.shape_mask15,
            R.drawable.shape_mask16, R.drawable.shape_mask17, R.drawable.shape_mask18,
            R.drawable.shape_mask19, R.drawable.shape_mask20, R.drawable.shape_mask21,
            R.drawable.shape_mask22, R.drawable.shape_mask23, R.drawable.shape_mask24,
            R.drawable.shape_mask25, R.drawable.shape_mask26, R.drawable.shape_mask27,
            R.drawable.shape_mask28, R.drawable.shape_mask29, R.drawable.shape_mask30,
            R.drawable.shape_mask31, R.drawable.shape_mask32, R.drawable.shape_mask33,
            R.drawable.shape_mask34, R.drawable.shape_mask35, R.drawable.shape_mask36,
            R.drawable.shape_mask37, R.drawable.shape_mask38, R.drawable.shape_mask39,
            R.drawable.shape_mask40, R.drawable.shape_mask41, R.drawable.shape_mask42,
            R.drawable.shape_mask43, R.drawable.shape_mask44, R.drawable.shape_mask45,
            R.drawable.shape_mask46, R.drawable.shape_mask47, R.drawable.shape_mask48,
            R.drawable.shape_mask50, R.drawable.shape_mask52, R.drawable.shape_mask54,
            R.drawable.shape_mask55, R.drawable.shape_mask56, R.drawable.shape_mask59,
            R.drawable.shape_mask60, R.drawable.shape_mask61, R.drawable.shape_mask65
    };


    /**
     * Frame drawables drawn over the cut hole through the same matrix as the mask at the same
     * index. Both start at the origin, so a frame lines up with its hole only when the two images
     * have matching size and placement.
     */
    int[] frameIds = new int[]{
            R.drawable.fframe1, R.drawable.fframe2, R.drawable.fframe4,
            R.drawable.fframe6, R.drawable.fframe7, R.drawable.fframe8,
            R.drawable.fframe10, R.drawable.fframe11, R.drawable.fframe12,
            R.drawable.fframe14, R.drawable.fframe15, R.drawable.fframe16,
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3,
            R.drawable.shape4, R.drawable.shape5, R.drawable.shape6,
            R.drawable.shape7, R.drawable.shape8, R.drawable.shape9,
            R.drawable.shape10, R.drawable.shape11, R.drawable.shape12,
            R.drawable.shape13, R.drawable.shape14, R.drawable.shape15,
            R.drawable.shape16, R.drawable.shape17, R.drawable.shape18,
            R.drawable.shape19, R.drawable.shape20, R.drawable.shape21,
            R.drawable.shape22, R.drawable.shape23, R.drawable.shape24,
            R.drawable.shape25, R.drawable.shape26, R.drawable.shape27,
            R.drawable.shape28, R.drawable.shape29, R.drawable.shape30,
            R.drawable.shape31, R.drawable.shape32, R.drawable.shape33,
            R.drawable.shape34, R.drawable.shape35, R.drawable.shape36,
            R.drawable.shape37, R.drawable.shape38, R.drawable.shape39,
            R.drawable.shape40, R.drawable.shape41, R.drawable.shape42,
            R.drawable.shape43, R.drawable.shape44, R.drawable.shape45,
            R.drawable.shape46, R.drawable.shape47, R.drawable.shape48,
            R.drawable.shape50, R.drawable.shape52, R.drawable.shape54,
            R.drawable.shape55, R.drawable.shape56, R.drawable.shape59,
            R.drawable.shape60, R.drawable.shape61, R.drawable.shape65
    };

    /**
     * The current mask and frame, redrawn through matrix on each composite; frameBitmap is also
     * replaced by the hue callback.
     */
    public Bitmap maskBitmap, frameBitmap;
    /**
     * Written only by ImageTouchListener and read by applyHoleMask and as the frame view's image
     * matrix, so the mask, the frame and the touch view move together.
     */
    Matrix matrix = new Matrix();
    /**
     * The source picture stretched to windowWidth by windowWidth pixels, whatever its aspect
     * ratio.
     */
    public Bitmap scaledBackground;
    /**
     * Filled from the default display metrics, like screenWidth and screenHeight; windowWidth sets
     * the side of every square bitmap composed here.
     */
    public int windowWidth, windowHeight;
    int screenWidth, screenHeight;

    private LinearLayout thumbnailLayout;
    private HorizontalScrollView effectsScroll;
    private ImageView backgroundImage, holePhoto;
    private DiscreteSeekBar blurSeekBar, hueSeekBar;
    /**
     * originalBitmap stays the unblurred square picture, so each blur starts from it.
     * displayBitmap is the current blurred version fed to applyHoleMask. backgroundBitmap is the
     * unblurred picture shown in backgroundImage.
     */
    private Bitmap originalBitmap, displayBitmap, backgroundBitmap;
    private Dialog permissionsDialog;
    private File savedFile;
    /**
     * frameReady is set in onCreate once mask, frame and displayBitmap exist, so the hue callback
     * only recomposes after that; sharePending is set when sharing starts.
     */
    private boolean frameReady, sharePending;
    /**
     * Last blur seek bar progress, 10 at start. A stored 0 is blurred with radius 1, because
     * stackBlur returns null below 1.
     */
    private int blurRadius = 10;

    /**
     * Callback given to HueEffect: when onResult delivers a bitmap, it replaces frameBitmap so
     * later composites keep it, and the current blurred picture is recomposed with it.
     */
    private FilterCallback frameListener = new FilterCallback() {
        @Override
        public void onResult(Bitmap bitmap) {
            frameBitmap = bitmap;
            if (frameReady) {
                applyHoleMask(displayBitmap);
            }
        }
    };

    /**
     * Asks for read and write storage with request code 0, which onRequestPermissionsResult
     * handles. When neither permission needs a rationale, the system prompt appears at once.
     * Otherwise an explanation dialog is shown first: Continue sends the same request, and Not now
     * only shows a toast.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            permissionsDialog = new Dialog(this);
            permissionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionsDialog.setContentView(R.layout.permissions_dialog);
            TextView notnow = (TextView) permissionsDialog.findViewById(R.id.notnow);
            TextView dialogText = (TextView) permissionsDialog.findViewById(R.id.dialogtext);
            dialogText.setText("To Save images and get Photos on your device, allow PIP Camera Photo Effects to Access photos");
            TextView continue1 = (TextView) permissionsDialog.findViewById(R.id.continue1);
            notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be saved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                    permissionsDialog.dismiss();
                }
            });
            continue1.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(Pip_Frames.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    permissionsDialog.dismiss();
                }
            });
            permissionsDialog.show();
        }
    }

    /**
     * Starts an effect by calling its init; how and when the effect produces its result is up to
     * the BaseEffect subclass.
     */
    private void runTask(BaseEffect baseEffect) {
        baseEffect.init();
    }

    /**
     * Needs savedFile set by a successful saveBitmapToGallery; after a failed write it is null,
     * and nothing is shared. The ad listener is attached before the show decision. When the ad is
     * closed, the listener raises the count, restarts the timer, requests the next ad and then
     * shares.
     */
    private void saveAndShare() {
        if (this.savedFile == null) {
            return;
        }
        if (MainActivity.interstitialAd != null) {
            MainActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount++;
                    MainActivity.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitialAd.loadAd(adRequest);
                    shareSavedImage();
                }
            });
        }
        // The interstitial is shown on the first save when skipFirstAd is false, or on every
        // later save when it is true. When it is shown, the method returns, and sharing then runs
        // from the listener set above. If the ad is null in this branch, the image is shared at
        // once.
        if ((!MainActivity.skipFirstAd && MainActivity.adCount == 0) || (MainActivity.skipFirstAd && MainActivity.adCount > 0)) {
            if (MainActivity.interstitialAd == null) {
                shareSavedImage();
                return;
            }
            if (MainActivity.interstitialAd.isLoaded()) {
                MainActivity.interstitialAd.show();
                return;
            }
        }
        // Reached when no ad is due or the due ad is not loaded yet; sharing then goes ahead
        // without an ad.
        shareSavedImage();
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into PIPCameraPhotoEffects/FramePip. The folder
     * sits under external storage when it is mounted, or else under the app's internal files
     * directory, and the file is recorded in savedFile. The media scanner is then asked to index
     * the new file; its callback only logs the path and content URI.
     */
    private void saveBitmapToGallery(Bitmap bitmap) {
        String rootPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            rootPath = getFilesDir().getAbsolutePath();
        }
        File file = new File(rootPath + "/PIPCameraPhotoEffects/FramePip/");
        // The mkdirs result is ignored: an existing folder is fine, and a folder that cannot be
        // made surfaces as a failed write below.
        file.mkdirs();
        // The name takes a random number from 0 to 9999, drawn again while an older image has it.
        do {
            this.savedFile = new File(file, "framepip-" + new Random().nextInt(10000) + ".jpg");
        } while (this.savedFile.exists());
        try (FileOutputStream fileOutputStream = new FileOutputStream(this.savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is scanned or shared for an image that was not written.
            this.savedFile = null;
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{this.savedFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                String tag = "ExternalStorage";
                Log.i(tag, "Scanned " + path + ":");
                Log.i(tag, "-> uri=" + uri);
            }
        });
    }

    /**
     * Hands savedFile to GalleryShare2 as a URI string in the uripath extra. From API 23 up, the
     * URI comes from the FileProvider with this authority, which must match the provider the app
     * declares. Older versions get a plain file URI. Must only run with savedFile set.
     */
    private void shareSavedImage() {
        this.sharePending = true;
        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
        Uri uri;
        if (Build.VERSION.SDK_INT > 22) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.pip_camera_photo_effects.fileprovider", this.savedFile);
        } else {
            uri = Uri.fromFile(this.savedFile);
        }
        // Read and write access go to every activity that can handle the intent.
        for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("uripath", uri.toString());
        startActivity(intent);
    }

    /**
     * Composes the current picture in two steps. First the input is copied into holeBitmap, and
     * the mask, drawn through matrix with DST_OUT, clears it wherever the mask is opaque. Then a
     * second bitmap gets holeBitmap plus the frame drawn through the same matrix and is shown in
     * holePhoto. Returns holeBitmap without the frame; the callers here ignore the value. With an
     * identity matrix, both drawables sit at the top-left corner at their decoded size.
     */
    public Bitmap applyHoleMask(Bitmap bitmap) {
        Bitmap holeBitmap = null;
        try {
            Canvas canvas = new Canvas();
            holeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(holeBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            // DST_OUT keeps the destination alpha multiplied by one minus the mask alpha. An
            // opaque mask pixel leaves a fully transparent hole, and a half-transparent one halves
            // the picture's alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(this.maskBitmap, this.matrix, paint);
            // Clearing the mode makes the frame draw normally over the result instead of cutting
            // it as well.
            paint.setXfermode(null);
            Bitmap framedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(framedBitmap);
            canvas.drawBitmap(holeBitmap, 0.0f, 0.0f, null);
            canvas.drawBitmap(this.frameBitmap, this.matrix, paint);
            this.holePhoto.setImageBitmap(framedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return holeBitmap;
    }

    // Scales the bitmap down and blurs it with a two-pass (rows, then columns) stack blur.
    public static Bitmap stackBlur(Bitmap bitmap, float scale, int radius) {
        // The bitmap is shrunk by scale before blurring, so the passes touch fewer pixels and the
        // callers' later upscale adds softness. With scale 0.3, a 1080-pixel square becomes 324 by
        // 324, about 105,000 pixels instead of 1,166,400.
        int scaledWidth = Math.round(bitmap.getWidth() * scale);
        int scaledHeight = Math.round(bitmap.getHeight() * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        // A mutable copy, because setPixels at the end needs one.
        Bitmap copy = scaled.copy(scaled.getConfig(), true);
        // A radius below 1 returns null; both callers raise 0 to 1 before calling.
        if (radius < 1) {
            return null;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int[] pixels;
        int pixelCount = width * height;
        // If the pixel buffer cannot be allocated, the scaled copy is returned unblurred.
        try {
            pixels = new int[pixelCount];
            Log.e("pix", width + " " + height + " " + pixels.length);
            copy.getPixels(pixels, 0, width, 0, 0, width, height);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return copy;
        }
        int widthMax = width - 1;
        int heightMax = height - 1;
        // div is the window size 2r+1, and divSum is r+1. The triangle weights r+1-|i| across the
        // window add up to (r+1) squared, so dv maps a weighted sum straight to its average. With
        // r = 10: div is 21, the weights run 1..11..1 for a total of 121, and a table of 121 × 256
        // entries covers the largest sum, 255 × 121.
        int div = radius + radius + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        // vMin holds clamped look-ahead positions: column indexes for the row pass and row offsets
        // for the column pass. They are computed on the first row or column only and then reused,
        // because they do not depend on the other coordinate.
        int[] vMin = new int[Math.max(width, height)];
        int divSum = div + 1 >> 1;
        int divSumSquared = divSum * divSum;
        int tableSize = divSumSquared * 256;
        int[] dv = new int[tableSize];
        for (int i = 0; i < tableSize; i++) {
            dv[i] = i / divSumSquared;
        }
        // A circular buffer of the div RGB samples in the current window.
        int[][] stack = new int[div][3];
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;
        for (int y = 0; y < height; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            // Primes the window for the row's first pixel. Positions left of the image repeat
            // pixel 0, so with r = 2 the window reads pixels 0, 0, 0, 1, 2 with weights 1, 2, 3,
            // 2, 1. Samples right of centre go to the in sums, the rest to the out sums.
            for (int i = -radius; i <= radius; i++) {
                int pixel = pixels[yi + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = r1 - Math.abs(i);
                rSum += entry[0] * weight;
                gSum += entry[1] * weight;
                bSum += entry[2] * weight;
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            // Slides the window one pixel per step. It stores the averaged colour and drops the
            // outgoing half. It then overwrites the oldest entry with the pixel radius+1 ahead,
            // clamped to the last column, and adds it to the rising half. Finally it moves the new
            // centre entry from the in sums to the out sums.
            for (int x = 0; x < width; x++) {
                red[yi] = dv[rSum];
                green[yi] = dv[gSum];
                blue[yi] = dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                if (y == 0) {
                    vMin[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[yw + vMin[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer % div];
                rOutSum += entry[0];
                gOutSum += entry[1];
                bOutSum += entry[2];
                rInSum -= entry[0];
                gInSum -= entry[1];
                bInSum -= entry[2];
                yi++;
            }
            // yw moves to the start of the next row; yi has already advanced once per pixel.
            yw += width;
        }
        // The column pass reads the row-blurred channels, so the result is blurred in both
        // directions.
        for (int x = 0; x < width; x++) {
            int yp = -radius * width;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            for (int i = -radius; i <= radius; i++) {
                // yp starts radius rows above the top, and Math.max clamps those rows to row 0.
                int index = Math.max(0, yp) + x;
                int[] entry = stack[i + radius];
                entry[0] = red[index];
                entry[1] = green[index];
                entry[2] = blue[index];
                int weight = r1 - Math.abs(i);
                rSum += red[index] * weight;
                gSum += green[index] * weight;
                bSum += blue[index] * weight;
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
                // Stopping yp at heightMax keeps reads inside an image shorter than the radius:
                // with height 3 and r = 10, yp reaches the last row and stays there.
                if (i < heightMax) {
                    yp += width;
                }
            }
            int stackPointer = radius;
            int position = x;
            for (int y = 0; y < height; y++) {
                // Keeps each pixel's alpha byte and replaces only its RGB with the averages.
                pixels[position] = pixels[position] & ~0xffffff | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                if (x == 0) {
                    // Stores the row offset times width, so source becomes a direct index into the
                    // channel arrays.
                    vMin[y] = Math.min(y + r1, heightMax) * width;
                }
                int source = vMin[y] + x;
                entry[0] = red[source];
                entry[1] = green[source];
                entry[2] = blue[source];
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                rOutSum += entry[0];
                gOutSum += entry[1];
                bOutSum += entry[2];
                rInSum -= entry[0];
                gInSum -= entry[1];
                bInSum -= entry[2];
                position += width;
            }
        }
        // Writes the blurred pixels into the mutable copy, which is returned.
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 561 the chosen index comes from SelectFrames.selectedFrame, not from the
        // result intent.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 561 is the request code the shape icon uses for SelectFrames. The chosen index reloads
        // both mask and frame and recomposes the current blurred picture. Any hue result on the
        // previous frame is dropped.
        if (requestCode == 561) {
            int frame = SelectFrames.selectedFrame;
            this.maskBitmap = BitmapFactory.decodeResource(getResources(), this.maskIds[frame]);
            this.frameBitmap = BitmapFactory.decodeResource(getResources(), this.frameIds[frame]);
            applyHoleMask(this.displayBitmap);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Removing the title must happen before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_single_image);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.thumbnailLayout = (LinearLayout) findViewById(R.id.pip_linear);
        this.effectsScroll = (HorizontalScrollView) findViewById(R.id.pip_hori);
        this.frameImage = (ImageView) findViewById(R.id.image2);
        this.dummyFrameImage = (ImageView) findViewById(R.id.image2_dummy);
        this.backgroundImage = (ImageView) findViewById(R.id.image_bg1);
        ImageView frameView = (ImageView) findViewById(R.id.frame);
        this.holePhoto = (ImageView) findViewById(R.id.holephoto);
        this.blurSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBar);
        this.hueSeekBar = (DiscreteSeekBar) findViewById(R.id.hueseekBar);
        // The seek bars start at the stored blur radius and at no hue shift.
        this.blurSeekBar.setProgress(this.blurRadius);
        this.hueSeekBar.setProgress(0);
        this.shapeIcon = (ImageView) findViewById(R.id.shape_icon);
        this.saveIcon = (ImageView) findViewById(R.id.save_icon);
        this.blurIcon = (ImageView) findViewById(R.id.blur_icon);
        this.hueIcon = (ImageView) findViewById(R.id.hue_icon);
        // Adds one thumbnail per entry of ResourceLists.thumbIds, loaded with Glide. Each is a
        // square of screenWidth / 4.8, so 225 pixels on a 1080-pixel screen, with about 4.8
        // thumbnails across. A tap decodes the mask and frame at the same position and recomposes
        // the current blurred picture.
        for (int i = 0; i < ResourceLists.thumbIds.length; i++) {
            ImageView thumbView = new ImageView(getApplicationContext());
            Glide.with(getApplicationContext()).load(Integer.valueOf(ResourceLists.thumbIds[i])).into(thumbView);
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            thumbView.setPadding(1, 0, 1, 0);
            this.thumbnailLayout.addView(thumbView);
            // The layout params come from the parent only after addView, so the size is set after
            // adding.
            ViewGroup.LayoutParams thumbParams = thumbView.getLayoutParams();
            thumbParams.width = (int) (this.screenWidth / 4.8d);
            thumbParams.height = (int) (this.screenWidth / 4.8d);
            thumbView.setLayoutParams(thumbParams);
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Pip_Frames.this.maskBitmap = BitmapFactory.decodeResource(Pip_Frames.this.getResources(), Pip_Frames.this.maskIds[position]);
                    Pip_Frames.this.frameBitmap = BitmapFactory.decodeResource(Pip_Frames.this.getResources(), Pip_Frames.this.frameIds[position]);
                    Pip_Frames.this.applyHoleMask(Pip_Frames.this.displayBitmap);
                }
            });
        }
        DisplayMetrics windowMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(windowMetrics);
        this.windowHeight = windowMetrics.heightPixels;
        this.windowWidth = windowMetrics.widthPixels;
        BitmapEffects bitmapEffects = new BitmapEffects();
        ImageView[] icons = new ImageView[]{this.shapeIcon, this.saveIcon, this.blurIcon, this.hueIcon};
        int[] iconIds = new int[]{R.raw.shapes_icon, R.raw.save_icon, R.raw.blur_icon, R.raw.hue_icon};
        for (int index = 0; index < iconIds.length; index++) {
            // Each tool icon is decoded from raw resources, resized with windowWidth / 9 (120 on a
            // 1080-pixel window) and tinted white; icons and iconIds are matched by index.
            icons[index].setImageBitmap(bitmapEffects.tintBitmap(bitmapEffects.resizeBitmap(ResourceBitmapLoader.loadBitmap(getResources(), iconIds[index]), this.windowWidth / 9), Color.WHITE));
        }
        this.saveLayout = (RelativeLayout) findViewById(R.id.relative_save);
        this.effectsIconsLayout = (RelativeLayout) findViewById(R.id.relative_effectsicons);
        // MainClass1.pipBitmap must be set before this activity starts; it is stretched, not
        // cropped, to a windowWidth square.
        this.scaledBackground = Bitmap.createScaledBitmap(MainClass1.pipBitmap, this.windowWidth, this.windowWidth, true);
        this.slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        this.slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        // Starts with the first mask and frame pair.
        this.maskBitmap = BitmapFactory.decodeResource(getResources(), this.maskIds[0]);
        this.frameBitmap = BitmapFactory.decodeResource(getResources(), this.frameIds[0]);
        this.scaledPhoto = this.scaledBackground;
        // From here on, frameListener may recompose.
        this.frameReady = true;
        this.dummyFrameImage.setImageBitmap(this.scaledBackground);
        this.frameImage.setImageBitmap(this.scaledBackground);
        // At first the display, background and original fields all refer to one bitmap. Only
        // displayBitmap is then replaced by a blurred copy, so originalBitmap stays sharp for
        // later blurs.
        Bitmap bitmap = this.scaledBackground;
        this.displayBitmap = bitmap;
        this.backgroundBitmap = bitmap;
        this.originalBitmap = bitmap;
        // Blurs at 0.3 scale with the stored radius, which is 10 at start, or with 1 when the
        // radius is 0, then stretches the result back to the square.
        this.displayBitmap = Bitmap.createScaledBitmap(this.blurRadius == 0 ? stackBlur(this.displayBitmap, 0.3f, 1) : stackBlur(this.displayBitmap, 0.3f, this.blurRadius), this.windowWidth, this.windowWidth, true);
        this.backgroundImage.setImageBitmap(this.backgroundBitmap);
        // The touch view gets the same windowWidth square size as the composed bitmaps.
        ViewGroup.LayoutParams layoutParams = frameView.getLayoutParams();
        layoutParams.width = this.windowWidth;
        layoutParams.height = this.windowWidth;
        frameView.setLayoutParams(layoutParams);
        frameView.setOnTouchListener(new ImageTouchListener());
        // First composite: the first pair at the identity matrix.
        applyHoleMask(this.displayBitmap);
        this.saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved image is whatever saveLayout currently draws, captured through its
                // drawing cache.
                if (ActivityCompat.checkSelfPermission(Pip_Frames.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Pip_Frames.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Pip_Frames.this.saveLayout.setDrawingCacheEnabled(true);
                    Pip_Frames.this.saveBitmapToGallery(Bitmap.createBitmap(Pip_Frames.this.saveLayout.getDrawingCache()));
                    Pip_Frames.this.saveAndShare();
                    return;
                }
                // Without both permissions a request is made; a grant leads to
                // onRequestPermissionsResult, which then captures, saves and shares.
                Pip_Frames.this.requestStoragePermission();
            }
        });
        // Hides whichever seek bar is showing, shows the effects strip and opens SelectFrames; the
        // result arrives in onActivityResult with code 561.
        this.shapeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pip_Frames.this.shapeMenuOpen = true;
                // Only one seek bar or the shape strip is shown at a time.
                if (Pip_Frames.this.blurSeekBar.getVisibility() == View.VISIBLE) {
                    Pip_Frames.this.blurSeekBar.startAnimation(Pip_Frames.this.slideOutAnim);
                    Pip_Frames.this.blurSeekBar.setVisibility(View.INVISIBLE);
                }
                if (Pip_Frames.this.hueSeekBar.getVisibility() == View.VISIBLE) {
                    Pip_Frames.this.hueSeekBar.startAnimation(Pip_Frames.this.slideOutAnim);
                    Pip_Frames.this.hueSeekBar.setVisibility(View.INVISIBLE);
                }
                Pip_Frames.this.effectsScroll.setVisibility(View.VISIBLE);
                Pip_Frames.this.startActivityForResult(new Intent(Pip_Frames.this, SelectFrames.class), 561);
            }
        });
        // Shows the hue bar in place of the blur bar and hides the frame strip. It then starts a
        // HueEffect on the current frameBitmap with the hue bar and frameListener, so a result
        // delivered to frameListener replaces the frame and recomposes.
        this.hueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Pip_Frames.this.blurSeekBar.getVisibility() == View.VISIBLE) {
                    Pip_Frames.this.blurSeekBar.startAnimation(Pip_Frames.this.slideOutAnim);
                    Pip_Frames.this.blurSeekBar.setVisibility(View.INVISIBLE);
                }
                // The slide-in plays only when the bar is hidden, so repeated taps do not replay
                // it.
                if (Pip_Frames.this.hueSeekBar.getVisibility() == View.INVISIBLE) {
                    Pip_Frames.this.hueSeekBar.startAnimation(Pip_Frames.this.slideInAnim);
                    Pip_Frames.this.hueSeekBar.setVisibility(View.VISIBLE);
                }
                Pip_Frames.this.effectsScroll.setVisibility(View.INVISIBLE);
                Pip_Frames.this.runTask(new HueEffect(Pip_Frames.this.frameBitmap, Pip_Frames.this.hueSeekBar, Pip_Frames.this.frameListener));
            }
        });
        // Resets the blur bar to the stored radius before showing it, and hides the frame strip
        // and the hue bar.
        this.blurIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pip_Frames.this.blurSeekBar.setProgress(Pip_Frames.this.blurRadius);
                Pip_Frames.this.effectsScroll.setVisibility(View.INVISIBLE);
                if (Pip_Frames.this.hueSeekBar.getVisibility() == View.VISIBLE) {
                    Pip_Frames.this.hueSeekBar.startAnimation(Pip_Frames.this.slideOutAnim);
                    Pip_Frames.this.hueSeekBar.setVisibility(View.INVISIBLE);
                }
                if (Pip_Frames.this.blurSeekBar.getVisibility() == View.INVISIBLE) {
                    Pip_Frames.this.blurSeekBar.startAnimation(Pip_Frames.this.slideInAnim);
                    Pip_Frames.this.blurSeekBar.setVisibility(View.VISIBLE);
                }
            }
        });
        this.blurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
                // The raw progress, including 0, is kept for the next time the bar is shown; only
                // the local value is raised to 1 for stackBlur.
                Pip_Frames.this.blurRadius = progress;
                if (progress == 0) {
                    progress = 1;
                }
                // Every change blurs originalBitmap again rather than the current blur, so blurs
                // never stack: moving from 10 to 15 gives a radius-15 blur of the sharp picture.
                // The result is stretched back to the square and copied as a mutable ARGB_8888
                // bitmap.
                Bitmap copy = Bitmap.createScaledBitmap(stackBlur(Pip_Frames.this.originalBitmap, 0.3f, progress), Pip_Frames.this.windowWidth, Pip_Frames.this.windowWidth, true).copy(Bitmap.Config.ARGB_8888, true);
                Pip_Frames.this.applyHoleMask(copy);
                // Stored so later touches, frame picks and hue results recompose with this blur.
                Pip_Frames.this.displayBitmap = copy;
                System.gc();
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0, used by both storage requests here, is handled; other codes go to
        // the superclass.
        if (requestCode != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be Saved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
        } else {
            // The same capture as the save icon, with the drawing cache turned off again after the
            // copy.
            this.saveLayout.setDrawingCacheEnabled(true);
            Bitmap snapshot = Bitmap.createBitmap(this.saveLayout.getDrawingCache());
            this.saveLayout.setDrawingCacheEnabled(false);
            saveBitmapToGallery(snapshot);
            saveAndShare();
        }
    }

    /**
     * Turns drag, pinch and two-finger rotate on the frame view into changes of the shared matrix.
     * mode is 0 when idle, 1 while one finger drags and 2 after a second finger lands. Each move
     * rebuilds the matrix from savedMatrix, the matrix at the start of the gesture, so changes do
     * not pile up between events.
     */
    public class ImageTouchListener implements View.OnTouchListener {
        Matrix savedMatrix = new Matrix();
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float oldDistance = 1.0f;
        float oldRotation = 0.0f;
        /**
         * Set only while a second finger is down, and checked as the sign that rotation is active.
         */
        float[] touchCoords = null;
        float newRotation = 0.0f;
        int mode = 0;

        /**
         * The angle in degrees of the line from the second pointer to the first, between -180 and
         * 180.
         */
        private float angleOf(MotionEvent motionEvent) {
            return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
        }

        private void midPointOf(PointF pointF, MotionEvent motionEvent) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }

        /**
         * The distance in pixels between the first two pointers.
         */
        private float spacingOf(MotionEvent motionEvent) {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt((x * x) + (y * y));
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View view, MotionEvent motionEvent) {
            ImageView imageView = (ImageView) view;
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                // One finger down: remember the matrix and the start point for dragging.
                case MotionEvent.ACTION_DOWN:
                    this.savedMatrix.set(Pip_Frames.this.matrix);
                    this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    this.mode = 1;
                    this.touchCoords = null;
                    break;
                // Lifting any finger ends the gesture. After a pinch, the remaining finger does
                // not drag until a new touch starts.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    this.mode = 0;
                    this.touchCoords = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.mode != 1) {
                        if (this.mode == 2 && motionEvent.getPointerCount() == 2) {
                            float distance = spacingOf(motionEvent);
                            Pip_Frames.this.matrix.set(this.savedMatrix);
                            // Scaling applies only while the fingers are more than 50 pixels
                            // apart; below that, the matrix stays at its saved scale. Fingers that
                            // started 100 pixels apart and are now 200 apart give a factor of 2
                            // around the starting midpoint.
                            if (distance > 50.0f) {
                                float scale = distance / this.oldDistance;
                                Pip_Frames.this.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            }
                            if (this.touchCoords != null) {
                                float angle = angleOf(motionEvent);
                                this.newRotation = angle;
                                // The rotation is the change in finger angle since the second
                                // finger landed, turned around the view's centre rather than the
                                // finger midpoint.
                                Pip_Frames.this.matrix.postRotate(angle - this.oldRotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                break;
                            }
                        }
                    } else {
                        Pip_Frames.this.matrix.set(this.savedMatrix);
                        Pip_Frames.this.matrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        break;
                    }
                    break;
                // Second finger down: record the spacing, midpoint and angle the pinch is measured
                // against, and save the current matrix.
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.oldDistance = spacingOf(motionEvent);
                    this.savedMatrix.set(Pip_Frames.this.matrix);
                    midPointOf(this.midPoint, motionEvent);
                    this.mode = 2;
                    this.touchCoords = new float[4];
                    this.touchCoords[0] = motionEvent.getX(0);
                    this.touchCoords[1] = motionEvent.getX(1);
                    this.touchCoords[2] = motionEvent.getY(0);
                    this.touchCoords[3] = motionEvent.getY(1);
                    this.oldRotation = angleOf(motionEvent);
                    break;
                default:
                    break;
            }
            // Every event, idle ones included, applies the matrix to the touch view and
            // recomposes, so each move redraws the full-size composite.
            imageView.setImageMatrix(Pip_Frames.this.matrix);
            Pip_Frames.this.applyHoleMask(Pip_Frames.this.displayBitmap);
            return true;
        }
    }
}
