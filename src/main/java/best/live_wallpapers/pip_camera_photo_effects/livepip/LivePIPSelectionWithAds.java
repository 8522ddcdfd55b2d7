/*
 * Full-screen activity whose "TYPE" extra picks which thumbnail array fills a three-column grid.
 * The mode is kept in a static field so MagazineActivity, started from here, can use the same set.
 * Tapping a cell starts MagazineActivity with the cell's index as the "position" extra, and this
 * screen stays on the back stack.
 */
package best.live_wallpapers.pip_camera_photo_effects.livepip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.ResourceLists;
import best.live_wallpapers.pip_camera_photo_effects.appgallery.GalleryAdapter;
import best.live_wallpapers.pip_camera_photo_effects.recycler.RecyclerClickDetector;

/**
 * Lists the thumbnails of one Live PIP set in a grid; a tap opens MagazineActivity on that
 * frame.
 */
public class LivePIPSelectionWithAds extends Activity {
    /**
     * "magazine" or "common", from the "TYPE" extra. MagazineActivity reads it to pick the set,
     * and GifPIPSelectionWithAds sets it to "common".
     */
    public static String selectionMode;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.livepip_selection);

        // The field is static, so the screen opened last sets the mode for every reader.
        selectionMode = getIntent().getStringExtra("TYPE");
        // The grid shows the same thumbnails as MagazineActivity's frame strip, so a position here
        // is the frame index there.
        int[] thumbnails = selectionMode.equals("common") ? ResourceLists.thumbIds : ResourceLists.maskThumbIds;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setAdapter(new GalleryAdapter(getApplicationContext(), false, thumbnails));
        // Taps arrive through an item touch listener rather than the adapter, which reports the
        // tapped child's position.
        recyclerView.addOnItemTouchListener(new RecyclerClickDetector(getApplicationContext(), new RecyclerClickDetector.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The application context only names the target component; startActivity is the
                // activity's own, so no new-task flag is needed.
                Intent intent = new Intent(getApplicationContext(), MagazineActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }));
    }
}
