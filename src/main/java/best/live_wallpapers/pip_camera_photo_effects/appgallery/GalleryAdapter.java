/*
 * Binds grid cells to images that Glide loads from either file paths or drawable resource ids.
 * useFiles selects the source, and getItemCount and bindImage read only that one, so the flag must
 * match the data the constructor was given. Every row uses the same square_frame_item holder
 * whatever its view type.
 */
package best.live_wallpapers.pip_camera_photo_effects.appgallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import best.live_wallpapers.pip_camera_photo_effects.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter {
    private ArrayList<String> imagePaths;
    private Context context;
    private boolean useFiles;
    DisplayMetrics displayMetrics;
    /**
     * Read only when useFiles is false.
     */
    private int[] resIds;

    public GalleryAdapter(Context context, ArrayList<String> imagePaths, boolean useFiles) {
        this.imagePaths = imagePaths;
        this.context = context;
        this.useFiles = useFiles;
    }

    public GalleryAdapter(Context context,boolean useFiles,int[] resIds) {
        this.context = context;
        this.useFiles = useFiles;
        this.resIds=resIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The count comes from the source the flag selects; the other field may be null.
        if(useFiles)
            return imagePaths.size();
        else
            return resIds.length;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.theme_img);

        }
    }

    public void bindImage(ImageHolder imgHolder, int position) {
        DrawableTypeRequest request;

        displayMetrics = context.getResources().getDisplayMetrics();
        // Half the screen width, to match two columns. For example, a 1080 px wide screen gives
        // 540 px square file cells. Resource images keep their layout size.
        int width = (int) (displayMetrics.widthPixels/ 2.0);
        int height = displayMetrics.heightPixels;


        if (useFiles){
            imgHolder.image.getLayoutParams().width = width;
            imgHolder.image.getLayoutParams().height = width;
            imgHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        request = Glide
                .with(context)
                .load(imagePaths.get(position));}
        else
            request = Glide
                    .with(context)
                    .load(Integer.valueOf(resIds[position]));

        // thumbnail(0.5f) shows a half-resolution version first while the full image loads.
        request
                .thumbnail(0.5f)
                .into(imgHolder.image);

    }

    /**
     * viewType is ignored; every row gets an ImageHolder, which the cast in onBindViewHolder
     * relies on.
     */
    public ImageHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.square_frame_item, parent, false);
        ImageHolder holder = new ImageHolder(itemView);
        return holder;
    }


}
