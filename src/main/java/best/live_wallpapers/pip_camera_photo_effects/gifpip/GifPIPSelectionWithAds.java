/*
 * Shows a two-column grid of GIF picture-in-picture frame previews, lets the user pick a gallery
 * photo for the tapped frame, then opens PipGif with that photo decoded and turned upright. With
 * an active network, onCreate inserts an empty ad slot into three parallel lists and hands them to
 * MixedAdapter, and loadAd fills the slot later. Tapped positions are mapped back to frame indices
 * and may first show MainActivity's shared interstitial. Offline, a GalleryAdapter shows only the
 * frames, so positions map directly. Both paths send a gallery request with code 1, which
 * onActivityResult handles.
 */
package best.live_wallpapers.pip_camera_photo_effects.gifpip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import best.live_wallpapers.pip_camera_photo_effects.MainActivity;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.appgallery.GalleryAdapter;
import best.live_wallpapers.pip_camera_photo_effects.recycler.MixedAdapter;
import best.live_wallpapers.pip_camera_photo_effects.recycler.RecyclerClickDetector;
import best.live_wallpapers.pip_camera_photo_effects.livepip.LivePIPSelectionWithAds;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;

public class GifPIPSelectionWithAds extends Activity {
    MixedAdapter mixedAdapter;
    GalleryAdapter appGalleryAdapter;
    /**
     * Index into imageIds of the tapped frame, not the adapter position, because the online click
     * handler subtracts ad slots before calling showAdThenPick.
     */
    public static int selectedPosition;
    public int screenWidth;
    public int screenHeight;
    private RecyclerView recyclerView;
    /**
     * Frame previews; their count decides how many slots addAdSlots inserts.
     */
    int[] imageIds = {R.drawable.gifpip1, R.drawable.gifpip2, R.drawable.gifpip3, R.drawable.gifpip4,
            R.drawable.gifpip5, R.drawable.gifpip6, R.drawable.gifpip7, R.drawable.gifpip8, R.drawable.gifpip9, R.drawable.gifpip10,};
    /**
     * Decoded, upright photo set by onActivityResult; it is static and is never put in the intent.
     */
    public static Bitmap selectedBitmap;
    /**
     * Spacing between ad slots. loadAd steps forward by this much after each result, and the click
     * handler uses it to skip and subtract slots.
     */
    public final int adInterval = 7;
    /**
     * Parallel to itemTypes and itemIds, one index per grid cell. A cell holds a drawable id for a
     * frame, null for an unfilled ad slot, or the loaded native ad, so all three lists are always
     * changed at the same index together.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * null for frames and 200 for an empty slot, then 1 for a content ad or 0 for an app-install
     * ad once loadAd fills it.
     */
    private List<Object> itemTypes = new ArrayList<>();
    /**
     * Frame index for each frame cell, and 1000 for an ad slot.
     */
    private List<Object> itemIds = new ArrayList<>();
    private final int defaultType = 1;

    /**
     * Divides the longer side by the target and rounds, using sizes from a bounds-only decode. A
     * 4000x3000 photo with target 1000 gives 4, and 1500x1000 gives round(1.5) = 2. A photo under
     * half the target gives 0, which BitmapFactory treats as 1.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int targetSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        if (width < height) {
            width = height;
        }
        return Math.round((float) width / targetSize);
    }

    /**
     * Adds one frame cell per drawable in order, before addAdSlots inserts slots between them.
     */
    private void initItems() {
        for (int i = 0; i < imageIds.length; i++) {
            itemIds.add(i, i);
            items.add(imageIds[i]);
            itemTypes.add(null);

        }
    }

    /**
     * Requests one native ad for the slot at index. Whether it loads as either format or fails, it
     * then chains to the slot adInterval further on. With ten frames there are eleven cells, so
     * index 6 is tried and 13 ends the chain.
     */
    private void loadAd(final int index) {
        if (index >= items.size()) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeAd) {
                // Replaces the null placeholder in place, so the list size stays the same and only
                // this cell is redrawn.
                items.set(index, nativeAd);
                itemTypes.set(index, 1);
                mixedAdapter.notifyItemChanged(index);
                Log.e("success content...vert", "7");
                loadAd(index + adInterval);
            }
        }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAd) {
                items.set(index, nativeAd);
                itemTypes.set(index, 0);
                mixedAdapter.notifyItemChanged(index);
                loadAd(index + adInterval);
                Log.e("success insta...vert", "7");
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("fail...vert", "" + index);
                loadAd(index + adInterval);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Inserts a slot every adInterval cells from index 6 while i stays within imageIds.length plus
     * difference, and never with exactly six frames. With ten frames difference is 10 / 6 - 2 =
     * -1, so i = 6 passes (6 <= 9). The list then grows to 11 cells, and i = 13 ends the loop,
     * leaving one slot at index 6.
     */
    private void addAdSlots() {
        int difference = imageIds.length / 6 - 2;
        for (int i = 6; i <= items.size(); i += adInterval) {
            if (i <= imageIds.length + difference && imageIds.length != 6) {

                itemIds.add(i, 1000);
                items.add(i, null);
                itemTypes.add(i, 200);
            }
        }
    }

    /**
     * The close listener is set whenever the shared ad exists. After the ad shown here is
     * dismissed, the listener counts the view, starts MainActivity's timer, requests the next ad
     * with a test-device request, and only then opens the picker.
     */
    private void showAdThenPick(final int position) {
        if (MainActivity.interstitialAd != null) {
            MainActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount = MainActivity.adCount + 1;
                    MainActivity.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    MainActivity.interstitialAd.loadAd(adRequest);
                    pickImage(position);

                }

            });
        }
        // The interstitial is attempted only before the timer ends if none has been shown yet, or
        // after it ends if one has. When the ad is shown, the picker opens only from the listener
        // registered above.
        if ((!MainActivity.skipFirstAd && MainActivity.adCount == 0)
                || (MainActivity.skipFirstAd && MainActivity.adCount > 0)) {
            if (MainActivity.interstitialAd == null) {
                pickImage(position);
                return;
            } else if (MainActivity.interstitialAd.isLoaded()) {
                MainActivity.interstitialAd.show();

                return;
            }

        }
        // Reached when the ad rule does not apply now or the ad has not finished loading, so the
        // picker opens without waiting.
        pickImage(position);
    }

    /**
     * Posted to the view's queue, so loadAd(6) runs after onCreate has assigned mixedAdapter,
     * which the load callbacks use.
     */
    private void loadFirstAdDeferred() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadAd(6);
            }
        });
    }

    // Remembers the chosen frame and opens the gallery picker
    private void pickImage(int position) {
        selectedPosition = position;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 here and in the offline click handler is the code onActivityResult
        // matches.
        startActivityForResult(intent, 1);
    }


    /**
     * File path of the picked photo, read from the media store DATA column.
     */
    String selectedPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored, leaving the user on the grid.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String[] projection = {MediaStore.Images.ImageColumns.DATA};

            // Turns the returned content uri into a file path, because decodeFile and
            // ExifInterface below take paths.
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(projection[0]);
            selectedPath = cursor.getString(columnIndex);
            cursor.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only the dimensions, so the sample size is chosen before any
            // pixels are decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectedPath, options);
            int size;
            // A 320x480 screen gets a 400-pixel target and every other size gets 1000.
            if (screenWidth == 320 && screenHeight == 480) {

                size = 400;

            } else {

                size = 1000;

            }
            options.inSampleSize = calculateSampleSize(options, size);
            options.inJustDecodeBounds = false;
            selectedBitmap = BitmapFactory.decodeFile(selectedPath, options);
            // Redraws the bitmap through a matrix turned by the EXIF angle so the photo appears
            // upright. If reading EXIF or creating the bitmap throws, the unrotated decode is kept
            // and PipGif still opens.
            try {
                ExifInterface ei = new ExifInterface(selectedPath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Bitmap rotatedBitmap = null;
                Matrix matrix = new Matrix();
                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                        break;

                    default:
                        // Other orientations, flips included, use the identity matrix and keep the
                        // image as decoded.
                        rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                        break;

                }
                selectedBitmap = rotatedBitmap;
            } catch (Throwable t) {
                t.printStackTrace();
            }


            // Only the frame index travels in the intent.
            Intent intent = new Intent(getApplicationContext(), PipGif.class);
            intent.putExtra("position", selectedPosition);
            startActivity(intent);


        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.pip_gif_frame);

        LivePIPSelectionWithAds.selectionMode = "common";
        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        // Kept for onActivityResult, which uses a smaller decode target on 320x480 screens.
        screenHeight = displaymetrics.heightPixels;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        initItems();
        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting()) {

            // Slots are inserted before the adapter is built, so it starts with the full cell
            // layout.
            addAdSlots();
            loadFirstAdDeferred();
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            mixedAdapter = new MixedAdapter(this, itemIds, items, itemTypes, imageIds);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 0 cells take one of the two columns and type 1 cells take the whole
                    // row.
                    switch (mixedAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mixedAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerClickDetector(getApplicationContext(), new RecyclerClickDetector.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Maps a position back to a frame index by subtracting one per completed group
                    // of seven. Position 5 gives temp 6 and index 5; position 7 gives temp 8 and 7
                    // - 1 = 6. Position 6, the inserted slot, and positions whose temp is a
                    // multiple of seven are ignored.
                    int temp = position + 1;
                    if (position != 6 && temp % adInterval != 0)
                        showAdThenPick(position - temp / adInterval);  // Showing and Closing ad on any item select
                }

            }));
        } else {
            // With no network no slots exist, so positions equal frame indices and no interstitial
            // is tried.
            appGalleryAdapter = new GalleryAdapter(getApplicationContext(), false, imageIds);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(appGalleryAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerClickDetector(getApplicationContext(), new RecyclerClickDetector.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    selectedPosition = position;
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);  // Calling Gallery to select image

                }

            }));
        }
    }
}
