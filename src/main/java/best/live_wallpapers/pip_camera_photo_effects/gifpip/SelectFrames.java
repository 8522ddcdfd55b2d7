/*
 * Shows frame thumbnails in a two-column grid and returns the one tapped. The list holds 25 shape
 * icons when the "shapetype" extra is 2, or otherwise a copy of ResourceLists.frameIds. A tap
 * stores the chosen index in the static selectedFrame, sets RESULT_OK and finishes, so the caller
 * reads the choice from that field rather than from a result intent. A banner ad loads on creation
 * and is hidden when there is no network.
 */
package best.live_wallpapers.pip_camera_photo_effects.gifpip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.ResourceLists;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class SelectFrames extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    int[] frameIds;
    int screenWidth;
    int screenHeight;
    Bitmap backgroundBitmap;
    RelativeLayout loadingLayout;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    public static int selectedFrame = 0;
    /**
     * Drawable ids handed to FrameAdapter, in grid order.
     */
    private List<Object> frameItems = new ArrayList<>();
    /**
     * Each entry is that item's index in frameIds, so selectedFrame ends up equal to the tapped
     * grid position.
     */
    private List<Integer> frameIndexes = new ArrayList<>();

    /**
     * Appends to both lists in step, so they stay the same length; it must run once per activity,
     * or every frame would appear twice.
     */
    private void fillFrameLists() {
        for (int i = 0; i < frameIds.length; i++) {
            frameItems.add(frameIds[i]);
            frameIndexes.add(i);
        }
    }

    /**
     * All of this runs on the UI thread, so the loading layout shown in onCreate is hidden as soon
     * as the adapter is attached.
     */
    public void setupRecyclerView() {
        fillFrameLists();
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        adapter = new FrameAdapter(this, frameItems, screenWidth, new FrameClickListener() {
            @Override
            public void onFrameClick(View v, int position) {
                // The static field keeps its value after finish, which is how the choice reaches
                // the caller.
                selectedFrame = frameIndexes.get(position);
                setResult(Activity.RESULT_OK);
                finish();
                System.gc();
                Runtime.getRuntime().gc();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rainframes);
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.banner_id)).build();
        adView.loadAd(adRequest);
        if (!ResourceLists.isNetworkConnected(getApplicationContext())) {
            adView.setVisibility(View.GONE);
        }
        int mode = getIntent().getIntExtra("shapetype", 0);
        if (mode == 2) {
            frameIds = new int[]{R.drawable.a1_shapeicon, R.drawable.b1_shapeicon, R.drawable.c1_shapeicon, R.drawable.d1_shapeicon, R.drawable.f1_shapeicon, R.drawable.g1_shapeicon, R.drawable.h1_shapeicon, R.drawable.i1_shapeicon, R.drawable.j1_shapeicon, R.drawable.k1_shapeicon, R.drawable.l1_shapeicon,
                    R.drawable.m1_shapeicon, R.drawable.n1_shapeicon, R.drawable.o1_shapeicon, R.drawable.p1_shapeicon, R.drawable.q1_shapeicon, R.drawable.r1_shapeicon, R.drawable.s1_shapeicon, R.drawable.t1_shapeicon, R.drawable.u1_shapeicon, R.drawable.v1_shapeicon, R.drawable.w1_shapeicon
                    , R.drawable.x1_shapeicon, R.drawable.y1_shapeicon, R.drawable.z1_shapeicon};
        } else {
            // The copy gives this screen its own array, separate from the shared ResourceLists
            // one.
            frameIds = new int[ResourceLists.frameIds.length];
            System.arraycopy(ResourceLists.frameIds, 0, frameIds, 0, ResourceLists.frameIds.length);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        loadingLayout = (RelativeLayout) findViewById(R.id.loadimags);
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.oneframe1);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.gifpip1);
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }
}
