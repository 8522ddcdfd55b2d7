/*
 * Adapter for the horizontal effect strip. Each row is a padded TextView showing one name from the
 * list it is given, and its only link to the renderer is the glView passed in. A tap pushes the
 * row's index to that view and asks for a redraw, so the list order must match the ids the view
 * understands.
 */
package best.live_wallpapers.pip_camera_photo_effects.instaPip.effects;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A strip of effect names. The position of a name is its effect id, so a tap sets that id on the
 * view and redraws it.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    private final List<String> effectNames;
    private final ImageBlurGLSurfaceView1 glView;

    public EffectAdapter(List<String> effectNames, ImageBlurGLSurfaceView1 glView) {
        this.effectNames = effectNames;
        this.glView = glView;
    }

    static class EffectHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        EffectHolder(TextView nameView) {
            super(nameView);
            this.nameView = nameView;
        }
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView nameView = new TextView(parent.getContext());
        // 24 raw pixels on each side, not scaled by screen density.
        nameView.setPadding(24, 24, 24, 24);
        return new EffectHolder(nameView);
    }

    @Override
    public void onBindViewHolder(final EffectHolder holder, int position) {
        holder.nameView.setText(effectNames.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a recycled holder reports its current row; the value is -1
                // (NO_POSITION) while the row is being removed.
                glView.setCurrentEffectId(holder.getAdapterPosition());
                // The new effect shows only once the view redraws, so the request follows the id
                // change.
                glView.requestRender();
            }
        });
    }

    @Override
    public int getItemCount() {
        return effectNames.size();
    }
}
