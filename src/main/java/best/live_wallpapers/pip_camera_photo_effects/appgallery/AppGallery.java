/*
 * Lists the images saved in one of four app folders in a two-column grid and opens a tapped image
 * in GalleryShare2. The network state at creation picks the mode. Online, MixedAdapter2 shows the
 * parallel lists items, types and positions, with a native ad slot at every seventh row that
 * loadAd fills one after another. Offline, GalleryAdapter shows imagePaths alone. LoadImagesTask
 * rebuilds the lists on creation and again after GalleryShare2 reports a deletion. Online taps may
 * show MainActivity's interstitial before sharing.
 */
package best.live_wallpapers.pip_camera_photo_effects.appgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainActivity;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.recycler.RecyclerClickDetector;
import best.live_wallpapers.pip_camera_photo_effects.recycler.MixedAdapter2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppGallery extends Activity {
    /**
     * Grid rows in ad mode: an image path string, a null placeholder for an ad slot not yet
     * filled, or a loaded native ad object. Each index lines up with types and positions.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Tag for each row, parallel to items: null for an image, 200 for an empty ad slot, then 0 for
     * an app-install ad or 1 for a content ad once one loads.
     */
    private List<Object> types = new ArrayList<>();
    /**
     * Parallel to items: the row's index into imagePaths, or 1000 for an ad slot.
     */
    private List<Object> positions = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView noImages;
    GalleryAdapter adapter;
    private TextView toolbarText,loadingText;
    /**
     * Captured once in onCreate and read again by LoadImagesTask, so the adapter notified later is
     * always the one created in onCreate.
     */
    private NetworkInfo networkInfo;
    MixedAdapter2 mixedAdapter;

    //**load a single ad in the given position************************** */
    private void loadAd(final int position) {
        // Ends the chain. Each outcome requests the slot seven rows further on, so the recursion
        // stops once it passes the end of the list. For example, 20 images give 23 rows: slots 6,
        // 13 and 20 are requested, and the call for 27 returns here.
        if(position>=items.size())
            return;
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Replaces the placeholder in place, so the row count stays the same and only this
                // row needs rebinding.
                items.set(position, appInstallAd);
                types.set(position, 0);
                mixedAdapter.notifyItemChanged(position);
                loadAd(position + 7);
                Log.e("success insta...vert", "7");
            }

        });

        adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                items.set(position, contentAd);
                types.set(position, 1);
                mixedAdapter.notifyItemChanged(position);
                Log.e("success content...vert", "7");
                loadAd(position + 7);
            }
        });

        // On failure the slot keeps its null placeholder and type 200, but the chain still moves
        // on to the next slot.
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("fail...vert", position + "");
                loadAd(position + 7);
            }
        }).build().loadAd(new AdRequest.Builder().build());

    }

    //check and insert null values at certain positions to be filled in by ad-views************ */
    private void insertAds() {
        // Each inserted slot pushes the later images down by one, so slots land at 6, 13, 20 and
        // so on, where (pos+1) % 7 == 0. For example, 20 images give extra = 1; i = 6, 13 and 20
        // pass the ≤ 21 check and items grows to 23, then i = 27 fails the loop test. Fewer than 6
        // images never enter the loop, and exactly 6 breaks at once.
        int extra = (imagePaths.size() / 6) - 2;
        for (int i = 6; i <= items.size(); i = i + 7) {
            if (i > imagePaths.size() + extra || imagePaths.size() == 6)
                break;
            else {
                positions.add(i, 1000);
                items.add(i, null);
                types.add(i, 200);
            }
        }
    }

    private void showInterstitialThenShare(final int position){
        // The listener is replaced on each tap, so the position shared after closing is the one
        // just tapped. Closing also counts the ad, restarts MainActivity's timer and requests the
        // next interstitial.
        if (MainActivity.interstitialAd != null) {
            MainActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount++;
                    MainActivity.adTimer.start();
                    AdRequest adRequest =
                            new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitialAd.loadAd(adRequest);
                    shareImage(position);
                }
            });
        }
        // when an interstitial is due and loaded, show it and share once it calls back
        if ((!MainActivity.skipFirstAd && MainActivity.adCount == 0) || (MainActivity.skipFirstAd && MainActivity.adCount > 0)) {
            if (MainActivity.interstitialAd == null) {
                shareImage(position);
                return;
            }
            if (MainActivity.interstitialAd.isLoaded()) {
                MainActivity.interstitialAd.show();
                return;
            }
        }
        // Reached when no ad is due, or when one is due but not loaded yet, so the share never
        // waits on a pending load.
        shareImage(position);

    }
    //load an ad at the beginning before entering recyclerview loop***************************** */
    private void loadInitialAd() {

        // Posting to the view's queue makes the first request run after onPostExecute has finished
        // and notified the adapter. Row 6 is the first slot that insertAds creates.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int firstPosition = 6;
                loadAd(firstPosition);
            }
        });
    }

    private void shareImage(int position) {
        Uri imageuri;
        Intent shareIntent = new Intent(getApplicationContext(),
                GalleryShare2.class);
        File file = new File(imagePaths.get(position));
        // API 23 and above get a content URI through the app's FileProvider authority; older
        // versions pass a plain file URI.
        if (Build.VERSION.SDK_INT > 22) {
            imageuri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.pip_camera_photo_effects.fileprovider", file);
        } else {
            imageuri = Uri.fromFile(file);
        }
        // The intent names GalleryShare2 explicitly, so the query resolves to that activity's
        // package, and read and write grants go to each match.
        List<ResolveInfo> resolvedIntentActivities = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageuri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // GalleryShare2 receives the URI, the raw path and delete=true, and reports back through
        // onActivityResult.
        shareIntent.putExtra("uripath",imageuri.toString());
        shareIntent.putExtra("delete",true);
        shareIntent.putExtra("filepath",imagePaths.get(position));
        startActivityForResult(shareIntent, 101);
    }

    /**
     * Builds one base row per image before any ad slots are inserted. Callers empty the lists
     * first, since this only appends.
     */
    private void populateLists() {
        for (int i = 0; i < imagePaths.size(); i++) {
            positions.add(i, i);
            items.add(imagePaths.get(i));
            types.add(null);
        }
    }
    public void loadImagePaths() {
        File dir = null;
        imagePaths.clear();
        // A missing extra defaults to 1. The value picks both the toolbar title and the
        // external-storage subfolder to list.
        int imgType = getIntent().getIntExtra("gallerytype", 1);
        switch (imgType) {
            case 1:
                toolbarText.setText("Pips");
                dir = new File(Environment.getExternalStorageDirectory(), "/PIPCameraPhotoEffects/FramePip/");
                break;
            case 2:
                toolbarText.setText("Insta PIP");
                dir = new File(Environment.getExternalStorageDirectory(), "/PIPCameraPhotoEffects/InstaPIP/");
                break;
            case 3:
                toolbarText.setText("Alpha PIP");
                dir = new File(Environment.getExternalStorageDirectory(), "/PIPCameraPhotoEffects/AlphaPIP/");
                break;
            case 4:
                toolbarText.setText("Gif PIP");
                dir = new File(Environment.getExternalStorageDirectory(), "/PIPCameraPhotoEffects/GifPIP/");
                break;

        }
        assert dir != null;
        File[] list = dir.listFiles();
        // A missing folder, a failed listing or an empty folder leaves imagePaths empty and shows
        // the empty-state image plus a toast.
        if (!dir.isDirectory() || list == null || list.length == 0) {
            noImages.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "No Saved Images", Toast.LENGTH_SHORT).show();
        } else if (dir.isDirectory()) {
            // File.listFiles gives no ordering guarantee, so grid order follows the file system.
            // Every entry is added, not only image files.
            for (File child : dir.listFiles()) {
                imagePaths.add(child.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when GalleryShare2 finishes with result code 101 and sets deleted=true, so
        // the removed file drops out of the grid.
        if (resultCode == 101) {
            if (data != null && data.getBooleanExtra("deleted", false))
                new LoadImagesTask().execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.appgallery);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingText=(TextView)findViewById(R.id.loading_text);
        noImages = (ImageView) findViewById(R.id.no_images);
        toolbarText = (TextView) findViewById(R.id.toolbarText1);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // This check fixes the mode for the activity's lifetime: MixedAdapter2 over the shared
        // lists, or GalleryAdapter over imagePaths.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager=new GridLayoutManager(getApplicationContext(), 2);
            // These are the same list objects that LoadImagesTask later clears and refills, which
            // is why they are changed in place and never reassigned.
            mixedAdapter = new MixedAdapter2(this, positions, items, types, imagePaths);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 1 spans both columns of the two-column grid, and type 0 takes one
                    // column.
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
                public void onItemClick(View child, int position) {
                    // Skips ad slots, which sit where position+1 is a multiple of 7. Subtracting
                    // the slots that come before the tap gives the imagePaths index: position 8
                    // gives 8 − 9/7 = 7, and position 14 gives 14 − 15/7 = 12.
                    if (position != 6 && (position + 1) % 7 != 0) {
                        int finalPosition = (position - (((position + 1) / 7)));
                        showInterstitialThenShare(finalPosition);
                    }
                }
            }));
        }
        else {
            // Offline, the rows are exactly imagePaths, so the tap position is the image index and
            // no interstitial is involved.
            adapter = new GalleryAdapter(this, imagePaths, true);
            GridLayoutManager gridLayoutManager=new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new RecyclerClickDetector(getApplicationContext(), new RecyclerClickDetector.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Uri imageuri;
                    Intent shareIntent = new Intent(getApplicationContext(),
                            GalleryShare2.class);
                    File file = new File(imagePaths.get(position));
                    if (Build.VERSION.SDK_INT > 22) {
                        imageuri = FileProvider.getUriForFile(getApplicationContext(),"best.live_wallpapers.pip_camera_photo_effects.fileprovider", file);
                    } else {
                        imageuri = Uri.fromFile(file);
                    }
                    List<ResolveInfo> resolvedIntentActivities = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                        String packageName = resolvedIntentInfo.activityInfo.packageName;
                        grantUriPermission(packageName, imageuri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra("uripath",imageuri.toString());
                    shareIntent.putExtra("delete",true);
                    shareIntent.putExtra("filepath",imagePaths.get(position));
                    startActivityForResult(shareIntent, 101);
                }
            }));
        }
        // Fills the grid on creation; the same task runs again after a deletion.
        new LoadImagesTask().execute();
    }
    /***********************Load Path and add null values**********/
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            System.out.println("aaaa Background");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // All four lists are emptied together so items, types and positions stay index-aligned
            // with the fresh imagePaths. insertAds must follow populateLists because it inserts
            // into the rows just built.
            items.clear();
            types.clear();
            positions.clear();
            imagePaths.clear();
            loadImagePaths();
            progressBar.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
            System.out.println("aaaa Post " + imagePaths.size());
            populateLists();
            // Uses the networkInfo stored in onCreate, so only the adapter created there is
            // notified.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                insertAds();
                loadInitialAd();
                mixedAdapter.notifyDataSetChanged();
            }
            else {
                adapter.notifyDataSetChanged();
            }

            super.onPostExecute(aVoid);
        }
    }
}
