/*
 * Reuses MixedAdapter's binding unchanged and swaps only the image source: imageAt returns a file
 * path from imagePaths, which Glide then loads.
 */
package best.live_wallpapers.pip_camera_photo_effects.recycler;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * MixedAdapter over saved image files: positions holds the index into imagePaths (or 1000 for a
 * slot), items the file path or the slot's ad, and types null for an image.
 */
public class MixedAdapter2 extends MixedAdapter {
    private ArrayList<String> imagePaths;

    public MixedAdapter2(Activity activity, List<Object> positions, List<Object> items,
                         List<Object> types, ArrayList<String> imagePaths) {
        // Passes null for imageIds, because the base class reads that array only in imageAt, which
        // is overridden here.
        super(activity, positions, items, types, null);
        this.imagePaths = imagePaths;
    }

    @Override
    Object imageAt(int index) {
        return imagePaths.get(index);
    }
}
