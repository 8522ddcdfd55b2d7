/*
 * Chains several Gaussian blur passes in one filter group and splits the requested radius evenly
 * across them, so the default builds three passes of radius 7/3 each.
 */
package best.live_wallpapers.pip_camera_photo_effects.renderer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

public class BlurFilterGroup extends GPUImageFilterGroup {
    private float blurRadius = 7.0F;

    public BlurFilterGroup() {
        this(7.0F, 3);
    }

    public BlurFilterGroup(float blurRadius, int passes) {
        for(int i = 0; i < passes; ++i) {
            // A passes value of zero or less adds no filter at all.
            addFilter(new GPUImageGaussianBlurFilter(blurRadius / passes));
        }

        this.blurRadius = blurRadius;
    }
}
