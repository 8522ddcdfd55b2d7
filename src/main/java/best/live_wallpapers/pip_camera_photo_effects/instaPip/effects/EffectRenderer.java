/*
 * Draws a bitmap with OpenGL ES 2, optionally passed through an Android media effect chosen by an
 * id, and on request captures the drawn frame as a bitmap. onDrawFrame drives everything: when
 * initialized is false it rebuilds the EffectContext, render target and source texture. It then
 * builds the effect for effectId through EffectCreator, applies it from textures[0] into
 * textures[1] and hands the chosen texture to the RenderTarget. Other code sets the static
 * saveRequested flag; the next frame reads the pixels back, crops and scales them into the static
 * resultBitmap and sends message 1 to the handler. setBitmap and the view's onResume reset
 * initialized, so the next frame starts over.
 */
package best.live_wallpapers.pip_camera_photo_effects.instaPip.effects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import best.live_wallpapers.pip_camera_photo_effects.instaPip.MagicMasking;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class EffectRenderer implements GLSurfaceView.Renderer {
	private EffectContext effectContext;
	private final Context context;
	private RenderTarget renderTarget = new RenderTarget();
	private Effect currentEffect;

	/**
	 * textures[0] holds the uploaded source bitmap and textures[1] receives the effect output;
	 * both names are generated together in uploadBitmap and deleted together on rebuild.
	 */
	private int[] textures = new int[2];
	private int width;
	private int height;

	private Bitmap sourceBitmap;
	/**
	 * Static and shared with other classes: resultBitmap holds the last capture, and
	 * saveRequested, once set, makes the next drawn frame capture and then clear it.
	 */
	public static Bitmap resultBitmap;
	public static boolean saveRequested;
	boolean initialized = false;
	int effectId = 0;

	private Handler handler = null;

	public EffectRenderer(Context context, Bitmap sourceBitmap, Handler handler) {
		this.context = context;
		this.sourceBitmap = sourceBitmap;
		this.handler = handler;
	}

	/**
	 * Runs on the GL thread after renderTarget.create(), as onDrawFrame does. The target is sized
	 * to the bitmap, not to the view, so the effect works at source resolution.
	 */
	private void uploadBitmap() {
		GLES20.glGenTextures(2, textures, 0);

		Bitmap temp = sourceBitmap;
		width = temp.getWidth();
		height = temp.getHeight();

		renderTarget.setSize(width, height);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, temp, 0);

		GlUtil.checkGlError();
	}

	private void applyEffect() {
		if (currentEffect != null) {
			// Input and output have the same size and the source texture is left untouched, so
			// switching back to id 0 shows the original.
			currentEffect.apply(textures[0], width, height, textures[1]);
		}
	}

	private void selectOutput() {
		// With id 0 no effect writes textures[1], so the unfiltered source is shown instead.
		if (effectId != 0) {
			this.renderTarget.setTexture(this.textures[1]);
		} else {
			this.renderTarget.setTexture(this.textures[0]);
		}
	}

	// Reads the current frame and flips it vertically into a bitmap.
	public Bitmap captureFrame(GL10 gl) {
		// Both buffers are sized from MagicMasking's screen size rather than from this renderer's
		// surface; each int holds one RGBA pixel.
		IntBuffer buffer = IntBuffer.allocate(MagicMasking.screenWidth * MagicMasking.screenHeight);
		IntBuffer flipped = IntBuffer.allocate(MagicMasking.screenWidth * MagicMasking.screenHeight);
		gl.glReadPixels(0, 0, MagicMasking.screenWidth, MagicMasking.screenHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		for (int row = 0, sourceIndex = 0; row < MagicMasking.screenHeight; ++row) {
			for (int i = 0; i < MagicMasking.screenWidth; ++i) {
				// glReadPixels returns rows bottom first, so GL row r goes to bitmap row height -
				// r - 1; with a height of 1920, GL row 0 becomes row 1919.
				flipped.put((MagicMasking.screenHeight - row - 1) * MagicMasking.screenWidth + i, buffer.get(sourceIndex));
				sourceIndex++;
			}
		}
		Bitmap bmp = Bitmap.createBitmap(MagicMasking.screenWidth, MagicMasking.screenHeight, Bitmap.Config.ARGB_8888);
		bmp.copyPixelsFromBuffer(flipped);
		return bmp;
	}

	public void setEffectId(int id) {
		this.effectId = id;
	}

	public void setBitmap(Bitmap bitmap) {
		this.sourceBitmap = bitmap;
		this.initialized = false;
	}

	// Crops away the black or transparent border and scales the rest to the source bitmap's size.
	public Bitmap cropAndScale(Bitmap bitmap) {
		// Content pixels are those that are neither opaque black nor zero. Each margin starts at
		// the full size and only shrinks: left and right end as the margins before the first and
		// after the last content column, and top and bottom do the same for rows. Example: a
		// 100x80 image with content in columns 10..89 and rows 5..74 gives left 10, right 10, top
		// 5, bottom 5 and an 80x70 crop at (10,5).
		int bitmapHeight = bitmap.getHeight();
		int bitmapWidth = bitmap.getWidth();
		int top = bitmapHeight;
		int bottom = bitmapHeight;
		int left = bitmapWidth;
		int right = bitmapWidth;
		int r = 0;
		for (int i = 0; i < bitmapWidth; i++) {
			int l = 0;
			for (int j = 0; j < bitmapHeight; j++) {
				if (bitmap.getPixel(i, j) != Color.BLACK && bitmap.getPixel(i, j) != 0) {
					l = i + l;
					if (l < left)
						left = l;
					r = bitmapWidth - i - 1;
					if (r < right)
						right = r;
					int t = j;
					if (t < top)
						top = t;
					int b = bitmapHeight - j - 1;
					if (b < bottom)
						bottom = b;
				}
			}
		}

		// If no pixel counts as content, every margin stays at full size, the computed width is
		// negative and createBitmap throws IllegalArgumentException.
		Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, bitmapWidth - left - right, bitmapHeight - top - bottom);
		// Scaling back to the source bitmap's size makes the saved result match the uploaded
		// image, whatever the screen size.
		Bitmap scaled = Bitmap.createScaledBitmap(cropped, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
		System.out.println("JJJ..." + handler);
		return scaled;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Log.i("jiangtao4", "onDrawFrame is : " + initialized);

		gl.glClearColor(0.21f, 0.21f, 0.21f, 1.0f);
		// onResume and setBitmap set this to false, so the next frame releases the old context and
		// textures and rebuilds the context, render target and texture.
		if (!initialized) {
			// effectContext is null only before the first build, so the release and the texture
			// deletion are skipped then.
			if (effectContext != null) {
				effectContext.release();
				GLES20.glDeleteTextures(2, textures, 0);
			}
			effectContext = EffectContext.createWithCurrentGlContext();
			renderTarget.create();
			uploadBitmap();
			initialized = true;
		}
		// A new Effect is built on every frame while effectId is nonzero, and released once applied.
		if (effectId != 0) {
			// create can return null, in which case applyEffect and the release are both skipped.
			currentEffect = EffectCreator.create(effectId, effectContext);
			applyEffect();
			if (currentEffect != null) currentEffect.release();
		}
		selectOutput();
		try {
			if (saveRequested) {
				// The message carries what 1 and obj 2 for the handler to act on.
				resultBitmap = cropAndScale(captureFrame(gl));
				if (handler != null)
					handler.sendMessage(Message.obtain(handler, 1, Integer.valueOf(2)));
				// Cleared only after a capture succeeds; on OutOfMemoryError it stays set, so the
				// following frame tries again.
				saveRequested = false;
			}
		} catch (OutOfMemoryError e) {
			// This runs on the GL thread, which has no looper for a toast.
			new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, ",,,", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glClearColor(0.21f, 0.21f, 0.21f, 1.0f);
		// Resizes the render target to the view's size; the size the effect works at comes from
		// uploadBitmap.
		if (renderTarget != null) {
			renderTarget.resize(width, height);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Only sets the clear color; a rebuild for a new context relies on initialized being
		// cleared elsewhere, as ImageBlurGLSurfaceView1.onResume does.
		gl.glClearColor(0.21f, 0.21f, 0.21f, 1.0f);
	}
}
