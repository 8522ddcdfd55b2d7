/*
 * Shows a source bitmap through one fixed-parameter Android media effect, picked by the public
 * effectType field and drawn with OpenGL ES textures. On the first draw after a surface is
 * created, onDrawFrame builds the EffectContext, render target and source texture. On every draw
 * it releases the previous effect, builds a new one for effectType and applies it at half the
 * bitmap's size into a second texture. It then hands that texture, or the source when effectType
 * is 0, to the RenderTarget. onSurfaceCreated is the only place that clears initialized, so a new
 * sourceBitmap is not uploaded until the surface is recreated.
 */
package best.live_wallpapers.pip_camera_photo_effects.instaPip.effects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the source bitmap through the effect chosen by effectType. The GL state is built on the
 * first frame and the effect again on every frame.
 */
@SuppressLint("NewApi")
public class FilterRenderer implements GLSurfaceView.Renderer {

    private EffectContext effectContext;
    private Context context;
    private RenderTarget renderTarget = new RenderTarget();
    /**
     * textures[0] holds the full source bitmap and textures[1] receives the effect output.
     */
    private int[] textures = new int[2];

    /**
     * sourceBitmap is read only inside uploadBitmap, and workBitmap ends as the same reference.
     */
    public Bitmap sourceBitmap;
    public Bitmap workBitmap;

    /**
     * Half of the bitmap's width and height, truncated: a 1081x1920 bitmap gives 540x960. They
     * size both the render target and the effect's output, while the texture itself holds the full
     * bitmap.
     */
    private int halfWidth;
    private int halfHeight;

    @SuppressWarnings("unused")
    private volatile boolean done;
    private boolean initialized = false;
    /**
     * Starts at 1, autofix; 0 means no effect. It is read at every draw.
     */
    public int effectType = 1;
    /**
     * Owned by this renderer: configureEffect releases it before replacing it on each draw.
     */
    public Effect currentEffect;

    public FilterRenderer(Context context, Bitmap sourceBitmap) {
        this.context = context;
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * Runs on the GL thread after renderTarget.create(); onDrawFrame calls it once per setup, and
     * each call generates two new texture names.
     */
    private void uploadBitmap() {
        GLES20.glGenTextures(2, textures, 0);

        workBitmap = sourceBitmap;

        System.out.println("bitmap1 " + workBitmap);
        halfWidth = workBitmap.getWidth() / 2;
        halfHeight = workBitmap.getHeight() / 2;

        renderTarget.setSize(halfWidth, halfHeight);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, workBitmap, 0);

        GlUtil.checkGlError();
    }

    /**
     * Uses the same ids and parameters as EffectCreator.create, but stores the result in
     * currentEffect and first releases the effect from the previous frame, so only one Effect is
     * live at a time. An effectType outside 1 to 23 leaves currentEffect null.
     */
    private void configureEffect() {
        EffectFactory factory = effectContext.getFactory();

        // A new effect is made on every frame, so without this release each draw would leave the
        // previous one behind.
        if (currentEffect != null) {
            currentEffect.release();
            currentEffect = null;
        }

        Log.i("jiangtao", "mCurrentEffect is : " + effectType);

        switch (effectType) {
            case 1:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_AUTOFIX);
                currentEffect.setParameter("scale", 0.5f);
                break;
            case 2:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_BLACKWHITE);
                currentEffect.setParameter("black", .1f);
                currentEffect.setParameter("white", .7f);
                break;
            case 3:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_BRIGHTNESS);
                currentEffect.setParameter("brightness", 2.f);
                break;
            case 4:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_CONTRAST);
                currentEffect.setParameter("contrast", 1.4f);
                break;
            case 5:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_CROSSPROCESS);
                break;
            case 6:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_DOCUMENTARY);
                break;
            case 7:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_DUOTONE);
                currentEffect.setParameter("first_color", Color.YELLOW);
                currentEffect.setParameter("second_color", Color.DKGRAY);
                break;
            case 8:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_FILLLIGHT);
                currentEffect.setParameter("strength", 0.8f);
                break;
            case 9:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_FISHEYE);
                currentEffect.setParameter("scale", .5f);
                break;
            case 10:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_FLIP);
                currentEffect.setParameter("vertical", true);
                break;
            case 11:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_FLIP);
                currentEffect.setParameter("horizontal", true);
                break;
            case 12:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_GRAIN);
                currentEffect.setParameter("strength", 1.0f);
                break;
            case 13:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_GRAYSCALE);
                break;
            case 14:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_LOMOISH);
                break;
            case 15:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_NEGATIVE);
                break;
            case 16:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_POSTERIZE);
                break;
            case 17:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_ROTATE);
                currentEffect.setParameter("angle", 180);
                break;
            case 18:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_SATURATE);
                currentEffect.setParameter("scale", .5f);
                break;
            case 19:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_SEPIA);
                break;
            case 20:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_SHARPEN);
                break;
            case 21:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_TEMPERATURE);
                currentEffect.setParameter("scale", .9f);
                break;
            case 22:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_TINT);
                currentEffect.setParameter("tint", Color.MAGENTA);
                break;
            case 23:
                currentEffect = factory.createEffect(EffectFactory.EFFECT_VIGNETTE);
                currentEffect.setParameter("scale", .5f);
                break;
            default:
                break;
        }
    }

    private void applyEffect() {
        if (currentEffect != null) {
            // Source and output are both treated as halfWidth by halfHeight; with effectType 0 or
            // an unknown type nothing is applied.
            currentEffect.apply(textures[0], halfWidth, halfHeight, textures[1]);
        }
    }

    private void renderOutput() {
        // Any nonzero effectType shows textures[1], including one outside 1 to 23 that made no
        // effect.
        if (effectType != 0) {
            renderTarget.setTexture(textures[1]);
        } else {
            done = true;
            renderTarget.setTexture(textures[0]);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The context, render target and texture are created on the first draw, and the effect on
        // each draw, so a changed effectType shows on the next frame.
        try {
            // initialized is set only after uploadBitmap returns, so an exception during setup
            // repeats the whole setup on the next draw.
            if (!initialized) {
                effectContext = EffectContext.createWithCurrentGlContext();
                renderTarget.create();
                uploadBitmap();
                initialized = true;
            }

            configureEffect();
            applyEffect();
            renderOutput();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The render target takes the view's size here, separately from the halved size set in
        // uploadBitmap.
        if (renderTarget != null) {
            renderTarget.resize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new GL context holds none of the old state, so the next draw builds it again.
        initialized = false;
    }

}
