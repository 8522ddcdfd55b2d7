/*
 * RecyclerView adapter for PipGif's frame picker. Each item is a bare ImageView:
 * onCreateViewHolder sizes it, and onBindViewHolder fills it through Glide from a drawable
 * resource id and wires it to the listener. The list holds Objects, but binding casts each element
 * to Integer, so every entry must be a resource id.
 */
package best.live_wallpapers.pip_camera_photo_effects.gifpip;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of drawable ids shown as square cells of half the screen width; a tap reports the cell's
 * position to the FrameClickListener.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    private Activity activity;
    /**
     * The list is held, not copied, so a change to it shows only after a notify call on the
     * adapter.
     */
    private List<Object> drawableIds;
    private int screenWidth;
    private FrameClickListener listener;

    public FrameAdapter(Activity activity, List<Object> drawableIds, int screenWidth, FrameClickListener listener) {
        this.activity = activity;
        this.drawableIds = drawableIds;
        this.screenWidth = screenWidth;
        this.listener = listener;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(activity);
        // With screenWidth 1080 each cell is 540 x 540, so two cells side by side fill the screen.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(screenWidth / 2, screenWidth / 2));
        // Four raw pixels on each side give 8 px between neighbouring cells.
        imageView.setPadding(4, 4, 4, 4);
        return new FrameHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final FrameHolder holder, int position) {
        // Glide cancels any earlier request into this ImageView, so a recycled cell does not end
        // up showing a stale frame.
        Glide.with(activity).load((Integer) drawableIds.get(position)).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it stays current after items move; it is
                // NO_POSITION (-1) while the holder is being removed.
                listener.onFrameClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }

    public static class FrameHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public FrameHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
