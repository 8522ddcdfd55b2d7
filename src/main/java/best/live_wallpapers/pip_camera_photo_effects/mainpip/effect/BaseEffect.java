/*
 * Holds the state that seek-bar-driven bitmap effects share: the source and result bitmaps, the
 * bar with its maximum and start progress, and a result callback.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip.effect;

import android.graphics.Bitmap;

import best.live_wallpapers.pip_camera_photo_effects.mainpip.seekbar.DiscreteSeekBar;

public abstract class BaseEffect {
    protected Bitmap result;

    protected FilterCallback listener;

    protected int max;

    protected int progress;

    protected DiscreteSeekBar seekBar;

    protected Bitmap source;

    public abstract void init();

}
