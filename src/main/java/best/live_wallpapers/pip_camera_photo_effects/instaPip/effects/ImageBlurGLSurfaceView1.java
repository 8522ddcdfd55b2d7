/*
 * Hosts an EffectRenderer in a GLSurfaceView and forwards effect ids and bitmaps to it. initialize
 * must be called before any other method, since renderer is null until then, and only once,
 * because GLSurfaceView accepts setRenderer only once.
 */
package best.live_wallpapers.pip_camera_photo_effects.instaPip.effects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

@SuppressLint("NewApi")
public class ImageBlurGLSurfaceView1 extends GLSurfaceView {

	private EffectRenderer renderer;
    int currentEffectId = 0;
	EffectAdapter effectAdapter;

	public ImageBlurGLSurfaceView1(Context context) {
		super(context);
	}

	public ImageBlurGLSurfaceView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initRenderer() {
		// The client version must be set before setRenderer. RENDERMODE_WHEN_DIRTY draws only when
		// a render is requested or the surface changes, and the setters here request none.
		setEGLContextClientVersion(2);
		setRenderer(renderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void initialize(Context context, Bitmap bitmap, Handler handler) {
		renderer = new EffectRenderer(context, bitmap, handler);
		initRenderer();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes the renderer rebuild its GL state on its next frame, since the context may have
		// been lost while paused.
		renderer.initialized = false;
	}

	public void setCurrentEffectId(int id) {
		currentEffectId = id;
		renderer.setEffectId(id);
	}

	public void setEffectAdapter(EffectAdapter effectAdapter) {
		this.effectAdapter = effectAdapter;
	}

	public void setbitmap(Bitmap bitmap) {
		renderer.setBitmap(bitmap);
	}

}
