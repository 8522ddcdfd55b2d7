/*
 * Builds a looping GIF from a user photo set inside an animated frame: the photo fills a centered
 * square as wide as the screen, and maskFrameView shows a blurred copy of it with the mask cut
 * out. The frame set, animation and mask are all chosen by the intent's "position" extra. The
 * photo comes first from GifPIPSelectionWithAds.selectedBitmap and can be replaced through the
 * system picker; each change re-runs processor.process, then blur, then applyMask. The save button
 * snapshots the capture layout, SaveGifTask draws that snapshot under each overlay of frameResIds
 * into a GIF on external storage, and showAdThenShare then opens GalleryShare2, possibly after an
 * interstitial closes.
 */
package best.live_wallpapers.pip_camera_photo_effects.gifpip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainActivity;
import best.live_wallpapers.pip_camera_photo_effects.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class PipGif extends Activity {
    int screenWidth;
    int screenHeight;
    /**
     * Both arrays are indexed by the position extra, so it must be 0 to 9. Entries of animFrameIds
     * must be animation-list drawables, because onCreate casts the ImageView drawable to
     * AnimationDrawable.
     */
    private int[] animFrameIds = {R.drawable.anim_frame1, R.drawable.anim_frame2, R.drawable.anim_frame3, R.drawable.anim_frame4, R.drawable.anim_frame5, R.drawable.anim_frame6, R.drawable.anim_frame7, R.drawable.anim_frame8, R.drawable.anim_frame9, R.drawable.anim_frame10};
    private int[] maskIds = {R.drawable.anim_mask1, R.drawable.anim_mask2, R.drawable.anim_mask3, R.drawable.anim_mask4, R.drawable.anim_mask5, R.drawable.anim_mask6, R.drawable.anim_mask7, R.drawable.anim_mask8, R.drawable.anim_mask9, R.drawable.anim_mask10};
    /**
     * Overlay drawables for the chosen frame set, filled once in onCreate by getFrameIds; saveGif
     * makes one GIF frame per entry, so this length is the frame count.
     */
    private int[] frameResIds;
    /**
     * Source for every blur: the bundled default photo at first, then the processed copy of each
     * picked bitmap.
     */
    private Bitmap photoBitmap;
    /**
     * Carries the seek bar's masked blur from doInBackground to onPostExecute, since that task
     * returns null.
     */
    private Bitmap blurredResult;
    private ImageView maskFrameView;
    private TextView progressText;
    private Bitmap pickedBitmap;
    private boolean sharePending;
    private Dialog progressDialog;
    private Dialog loadingDialog;
    /**
     * Seek bar value taken when a drag ends and read by the background blur job.
     */
    private int blurProgress;
    /**
     * Mask scaled to a screenWidth square once in onCreate; every applyMask call cuts it out of
     * the blurred photo.
     */
    private Bitmap maskBitmap;
    private ImageView photoView;
    private SeekBar blurSeekBar;
    /**
     * Set by saveGif and read by shareGif, so a share must only follow a successful save.
     */
    private File gifFile;
    BlurProcessor processor = BlurProcessor.getInstance();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
//load photo from gallery
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only code 102 is handled, which is the request the change-photo button sends; a canceled
        // picker returns above and the current photo stays.
        switch (requestCode) {
            case 102:
                if (intent != null) {
                    // Decoding runs off the UI thread behind progressDialog, and the bitmap
                    // travels through the pickedBitmap field because doInBackground returns null.
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected void onPreExecute() {
                            progressDialog.show();
                        }

                        @Override
                        protected String doInBackground(String... b) {
                            Uri d = intent.getData();
                            pickedBitmap = decodeUri(d);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String r) {
                            // decodeUri gives null on any failure, so the dialog is closed and the
                            // previous photo, blur and mask view are left as they were.
                            if (pickedBitmap == null) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Error In Image", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            photoView.setImageBitmap(pickedBitmap);
                            // The blur works from the processed copy, not the raw pick; the seek
                            // bar is reset to 6 so it matches the level 6 passed to blur next.
                            photoBitmap = processor.process(pickedBitmap);
                            blurSeekBar.setProgress(6);
                            Bitmap blurred = processor.blur(photoBitmap, .3f, 6,
                                    screenWidth, screenWidth);
                            maskFrameView.setImageBitmap(applyMask(blurred,
                                    maskBitmap));
                            progressDialog.dismiss();
                        }
                    }.execute();
                }
                // A RESULT_OK with no intent data closes the screen.
                if (intent == null) finish();
        }
    }

    /**
     * Decodes the picked image in two passes: the first reads only the bounds, the second decodes
     * with a sample size chosen so the longer side lands near screenWidth. The stream is opened a
     * second time because the bounds pass has consumed the first. Any exception, such as an
     * unreadable Uri, is printed and yields null.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap bitmap = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream input = getContentResolver().openInputStream(selectedImage);
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            options.inSampleSize = computeSampleSize(options, screenWidth);
            options.inJustDecodeBounds = false;
            input = getContentResolver().openInputStream(selectedImage);
            bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();

        } catch (Exception e) {
            System.out.println("LL.." + e);
        }
        return bitmap;
    }

    /**
     * Divides the longer side by reqSize and rounds. For a 4000x3000 image on a 1080 px wide
     * screen: 4000 / 1080 = 3.70, rounded to 4. An image whose longer side is under half of
     * reqSize rounds to 0, which BitmapFactory treats like 1, so it is decoded at full size.
     */
    private int computeSampleSize(BitmapFactory.Options options, int reqSize) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        final int size = width >= height ? width : height;
        inSampleSize = Math.round((float) size / reqSize);
        return inSampleSize;
    }

    /**
     * Runs on the SaveGifTask worker thread. Each overlay in frameResIds becomes one frame: a
     * screenWidth square with the snapshot drawn unscaled at its top-left and the overlay
     * stretched over the whole square, so any part of the snapshot beyond the square is cut off.
     * The encoded bytes build up in memory and are written to disk once at the end; the absolute
     * path is returned, or null if opening or writing the file throws.
     */
    private String saveGif(Bitmap image) {
        long start_time = System.currentTimeMillis();
        String path = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.setDelay(100);
        encoder.setRepeat(0);
        encoder.setQuality(10);
        encoder.start(bos);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setAntiAlias(true);
        int progress = 0;

        // Integer division: 6 frames give a step of 16, and 8 frames give a step of 12.
        int progressStep = 100 / frameResIds.length;
        System.out.println("Frames Length: " + frameResIds.length);
        for (final int element : frameResIds) {
            Bitmap frame = Bitmap.createBitmap(screenWidth, screenWidth,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);

            Bitmap overlay = BitmapFactory.decodeResource(getResources(),
                    element);
            // The snapshot is drawn first so the overlay lands on top of it.
            canvas.drawBitmap(image, 0, 0, paint);
            canvas.drawBitmap(overlay, null, new Rect(0, 0, screenWidth,
                    screenWidth), null);
            // frame is recycled right after this call, so the encoder must not keep a reference to it.
            encoder.addFrame(frame);
            try {
                if (!frame.isRecycled()) {
                    frame.recycle();
                }
                System.gc();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The value is copied to a final local because the Runnable runs later on the UI
            // thread while progress keeps rising. The text is posted before the step is added, so
            // 6 frames show 0, 16, 32, 48, 64 and 80, and 100 is never shown.
            final int shownProgress = progress;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shownProgress <= 99)
                        progressText.setText(" " + shownProgress + "%");
                }
            });

            progress = progress + progressStep;
        }
        // finish completes the GIF in the stream before its bytes are read below.
        encoder.finish();
        byte[] data = bos.toByteArray();
        try {
            // create a File object for the parent directory
            File gifDirectory = new File(
                    Environment.getExternalStorageDirectory().toString()
                            + "/PIPCameraPhotoEffects/GifPIP/");
            // If the folder cannot be made, the FileOutputStream below throws and the method
            // returns null.
            gifDirectory.mkdirs();
            // The suffix is 0 to 9999, drawn again while a file has that name.
            do {
                gifFile = new File(gifDirectory, "gifpip-" + new Random().nextInt(10000) + ".gif");
            } while (gifFile.exists());

            // try-with-resources closes the stream; path is assigned only after the write
            // succeeds, and that is the value SaveGifTask tests.
            try (FileOutputStream fos = new FileOutputStream(gifFile)) {
                fos.write(data);
                path = gifFile.getAbsolutePath();
                // The scan request lets gallery apps list the new file.
                this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + gifFile.toString())));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * The path returned by saveGif only tells whether the GIF was written; shareGif reads the
     * gifFile field.
     */
    private class SaveGifTask extends AsyncTask<String, String, String> {
        /**
         * Snapshot taken on the UI thread by captureView before the task starts; it must be
         * non-null because saveGif draws it into every frame.
         */
        Bitmap capture;

        SaveGifTask(Bitmap capture) {
            this.capture = capture;
        }

        @Override
        protected void onPreExecute() {
            // loadingDialog holds progressText, which saveGif updates once per frame.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(final String... args) {
            return saveGif(capture);
        }

        @Override
        protected void onPostExecute(String r) {
            loadingDialog.dismiss();
            if (r == null) {
                Toast.makeText(getApplicationContext(), "GIF not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs on the UI thread after gifFile has been written.
            showAdThenShare();

        }
    }

    /**
     * Opens the share screen either at once or after an interstitial closes. The listener is
     * attached whenever the shared ad object exists, but it only fires if the ad is shown below;
     * closing the ad counts the view, restarts the ad timer, requests the next ad and then shares.
     * When an ad is due but not yet loaded, control falls through to an immediate share.
     */
    private void showAdThenShare() {
        if (MainActivity.interstitialAd != null) {
            MainActivity.interstitialAd
                    .setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            MainActivity.adCount++;
                            MainActivity.adTimer.start();

                            AdRequest request = new AdRequest.Builder()
                                    .addTestDevice(getString(R.string.device_id)).build();
                            MainActivity.interstitialAd.loadAd(request);

                            shareGif();
                        }
                    });
        }

        // Show the interstitial when one is due and loaded, otherwise share right away
        if (!MainActivity.skipFirstAd && MainActivity.adCount == 0
                || MainActivity.skipFirstAd && MainActivity.adCount > 0) {
            // The branch runs when skipFirstAd is false with adCount 0, or true with adCount
            // above 0. In every other case the GIF is shared at once.
            if (MainActivity.interstitialAd == null) {
                shareGif();
                return;
            }
            if (MainActivity.interstitialAd.isLoaded()) {
                MainActivity.interstitialAd.show();
                return;
            }
        }
        // Reached when no ad is due or when the due ad has not loaded.
        shareGif();

    }
    /**
     * Starts GalleryShare2 with the saved GIF's Uri as the "uripath" string extra. Above API 22
     * the Uri comes from the app's FileProvider authority; at 22 and below it is a plain file Uri.
     * Each activity that resolves the intent is granted read and write access to that Uri before
     * the start.
     */
    private void shareGif() {
        sharePending = true;
        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
        Uri u;
        if (Build.VERSION.SDK_INT > 22) {
            u = FileProvider.getUriForFile(getApplicationContext(),
                    "best.live_wallpapers.pip_camera_photo_effects.fileprovider",
                    gifFile);
        } else {
            u = Uri.fromFile(gifFile);
        }
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, u, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("uripath", u.toString());
        startActivity(intent);
    }

    /**
     * Returns a screenWidth square with source drawn unscaled at its top-left and the mask
     * stretched over the square in DST_OUT mode. The result keeps the source alpha times one minus
     * the mask alpha, so opaque mask areas become holes and transparent ones leave the source
     * intact; a half-alpha mask pixel over an opaque source leaves it half transparent. It can run
     * on a worker thread, so the failure toast is posted to the UI thread; if the exception comes
     * from createBitmap the result is null.
     */
    public Bitmap applyMask(Bitmap source, Bitmap mask) {
        Bitmap masked = null;
        try {
            Canvas canvas = new Canvas();

            masked = Bitmap
                    .createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(masked);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(source, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(
                    mask,
                    null,
                    new Rect(0, 0, screenWidth, screenWidth), paint);
            paint.setXfermode(null);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Large Image", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return masked;
    }

    /**
     * Draws the view at its current size into a new bitmap, giving what is on screen as one image.
     * A null view, or one not yet laid out with a width or height of 0, leaves the result null,
     * because createBitmap throws on zero sizes and that exception is only logged.
     */
    public Bitmap captureView(View view) {
        Bitmap screenshot = null;
        if (view != null) {
            try {
                screenshot = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                view.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity",
                        "Failed to capture screenshot because:"
                                + e.getMessage());
            }
        }
        System.gc();
        return screenshot;
    }

    /**
     * Maps a frame position to its GIF overlay drawables: positions 0 to 9 give sets of 6, 8, 2,
     * 4, 6, 6, 6, 5, 5 and 8 frames, and any other value returns an empty array.
     */
    public int[] getFrameIds(int i) {
        int[] y = {};
        switch (i) {
            case 0:
                int[] temp_0 = {R.drawable.gif_frame11, R.drawable.gif_frame12,
                        R.drawable.gif_frame13, R.drawable.gif_frame14,
                        R.drawable.gif_frame15, R.drawable.gif_frame16};
                y = temp_0;
                break;
            case 1:
                int[] temp_1 = {R.drawable.frame21, R.drawable.frame22,
                        R.drawable.frame23, R.drawable.frame24,
                        R.drawable.frame25, R.drawable.frame26,
                        R.drawable.frame27, R.drawable.frame28};
                y = temp_1;
                break;
            case 2:
                int temp_2[] = {R.drawable.frame31, R.drawable.frame32};
                y = temp_2;
                break;
            case 3:
                int temp_3[] = {R.drawable.frame41, R.drawable.frame42,
                        R.drawable.frame43, R.drawable.frame44};
                y = temp_3;
                break;
            case 4:
                int temp_4[] = {R.drawable.frame51, R.drawable.frame52,
                        R.drawable.frame53, R.drawable.frame54,
                        R.drawable.frame55, R.drawable.frame56};
                y = temp_4;
                break;
            case 5:
                int temp_5[] = {R.drawable.frame61, R.drawable.frame62,
                        R.drawable.frame63, R.drawable.frame64,
                        R.drawable.frame65, R.drawable.frame66};
                y = temp_5;
                break;
            case 6:
                int temp_6[] = {R.drawable.frame71, R.drawable.frame72,
                        R.drawable.frame73, R.drawable.frame74,
                        R.drawable.frame75, R.drawable.frame76};
                y = temp_6;
                break;
            case 7:
                int temp_7[] = {R.drawable.frame81, R.drawable.frame82,
                        R.drawable.frame83, R.drawable.frame84,
                        R.drawable.frame85};
                y = temp_7;
                break;
            case 8:
                int temp_8[] = {R.drawable.frame91, R.drawable.frame92,
                        R.drawable.frame93, R.drawable.frame94,
                        R.drawable.frame95};
                y = temp_8;
                break;
            case 9:
                int temp_9[] = {R.drawable.frame101, R.drawable.frame102,
                        R.drawable.frame103, R.drawable.frame104,
                        R.drawable.frame105, R.drawable.frame106,
                        R.drawable.frame107, R.drawable.frame108};
                y = temp_9;
                break;
            default:
                break;

        }
        return y;
    }

    /**
     * The order of steps matters: the screen width is read before the mask is scaled and blurred
     * to it, maskBitmap is set before the first applyMask, and frameResIds is filled before saving
     * becomes possible. The first blur uses the bundled default photo, so the screen has content
     * while the selected bitmap loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pip_gif);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Gif Loading Dialog
        loadingDialog = new Dialog(PipGif.this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.rocket_loading);
        progressText = (TextView) loadingDialog
                .findViewById(R.id.prograsstext);
        blurSeekBar = (SeekBar) findViewById(R.id.blurseek);
        // Defaults to 0; this one value selects the overlay set, the animation and the mask
        // together.
        int position = getIntent().getIntExtra("position", 0);
        // Picked Photo Loading Dialog
        progressDialog = new Dialog(PipGif.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_progressbar, null);
        progressDialog.setContentView(view);

        // MATCH_PARENT width and height with a transparent background make this dialog cover the
        // whole screen while a decode or blur runs.
        progressDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        TextView text = (TextView) progressDialog.findViewById(R.id.textView1);
        text.setTypeface(null, Typeface.BOLD);
        frameResIds = getFrameIds(position);
        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics1);
        screenWidth = displayMetrics1.widthPixels;
        photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo);
        ImageView animView = (ImageView) findViewById(R.id.animimage);
        photoView = (ImageView) findViewById(R.id.photo);
        maskFrameView = (ImageView) findViewById(R.id.maskframe);
        photoView.setImageBitmap(photoBitmap);
        photoView.setOnTouchListener(new PhotoTouchListener());
        animView.setImageResource(animFrameIds[position]);
        // The cast requires the frame drawable to be an animation list, and start begins playback
        // at once.
        AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
        animationDrawable.start();
        Bitmap mask = BitmapFactory.decodeResource(getResources(), maskIds[position]);
        // Scaling once here means each applyMask call stretches a screenWidth square onto a
        // screenWidth square.
        maskBitmap = Bitmap.createScaledBitmap(mask, screenWidth, screenWidth, true);
        Bitmap blurred = processor
                .blur(photoBitmap, .3f, 6, screenWidth, screenWidth);
        maskFrameView.setImageBitmap(applyMask(blurred, maskBitmap));

        // One shared params object sizes both the photo and the animation as a centered
        // screenWidth square, matching the GIF frame size.
        RelativeLayout.LayoutParams squareParams = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth);
        squareParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        photoView.setLayoutParams(squareParams);
        animView.setLayoutParams(squareParams);

        // Loads the photo chosen on the selection screen by reading the static
        // GifPIPSelectionWithAds.selectedBitmap, so that screen must set it before this one
        // starts; the processed result then replaces the default photo.
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... b) {
                pickedBitmap = GifPIPSelectionWithAds.selectedBitmap;
                return null;
            }

            @Override
            protected void onPostExecute(String r) {
                photoView.setImageBitmap(pickedBitmap);
                photoBitmap = processor.process(pickedBitmap);
                blurSeekBar.setProgress(6);
                Bitmap blurred = processor.blur(photoBitmap, .3f, 6,
                        screenWidth, screenWidth);
                maskFrameView.setImageBitmap(applyMask(blurred,
                        maskBitmap));
                progressDialog.dismiss();
            }
        }.execute();
        // The bar starts at 6, the same blur level used above.
        blurSeekBar.setProgress(6);
        blurSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    // The blur is redone only when a drag ends, not on each change, so one drag
                    // starts a single background job.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        blurProgress = seekBar.getProgress();
                        new AsyncTask<String, String, String>() {

                            @Override
                            protected void onPreExecute() {
                                progressDialog.show();
                                super.onPreExecute();
                            }

                            @Override
                            protected String doInBackground(String... params) {
                                // A level of 0 is passed to blur as 1, and any other value is
                                // passed unchanged; both branches replace blurredResult.
                                if (blurProgress == 0) {
                                    Bitmap blurred = processor.blur(
                                            photoBitmap, .3f, 1, screenWidth,
                                            screenWidth);
                                    blurredResult = applyMask(
                                            blurred, maskBitmap);
                                } else {
                                    Bitmap blurred = processor
                                            .blur(photoBitmap, .3f, blurProgress,
                                                    screenWidth, screenWidth);
                                    blurredResult = applyMask(
                                            blurred, maskBitmap);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                maskFrameView.setImageBitmap(blurredResult);
                                progressDialog.dismiss();
                            }
                        }.execute();
                    }
                });
        findViewById(R.id.save).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The snapshot is taken here on the UI thread, where views are drawn; only
                        // the encoding and file writing run in the task.
                        final RelativeLayout captureLayout = (RelativeLayout) findViewById(R.id.capture);
                        Bitmap capture = captureView(captureLayout);
                        new SaveGifTask(capture).execute();

                    }
                });
        findViewById(R.id.changephoto).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        // Below API 19 the generic content picker is used; from 19 on, the
                        // document picker limited to openable items. The result comes back to
                        // onActivityResult under code 102.
                        if (Build.VERSION.SDK_INT < 19) {
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            intent = new Intent(
                                    Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                        }
                        intent.setType("image/*");
                        startActivityForResult(intent, 102);
                    }
                });
        findViewById(R.id.blurphoto).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Switches between VISIBLE and INVISIBLE, so the bar keeps its space in
                        // the layout while hidden.
                        blurSeekBar.setVisibility(blurSeekBar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    }
                });
    }
}
