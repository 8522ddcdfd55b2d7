/*
 * Builds the camera preview pipeline: the constructor checks OpenGL ES 2.0 support, then creates a
 * default GPUImageFilter and a CameraRenderer around it. setGlView must be called before
 * startCamera, which uses glView without a null check. startCamera switches to continuous drawing
 * and feeds frames to the renderer. It then maps the orientation in degrees to a Rotation. Layer
 * and filter setters forward to the renderer.
 */
package best.live_wallpapers.pip_camera_photo_effects.renderer;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;

import best.live_wallpapers.pip_camera_photo_effects.livepip.TextureRenderer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class CameraRenderController {

    static boolean supported;
    private final Context context;
    public CameraRenderer renderer;
    public GLSurfaceView glView;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    public GPUImageFilter filter;
    public static Boolean captureRequested= false;

    public CameraRenderController(Context context) {
        if (!supportsGlEs2(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }

        this.context = context;

        filter = new GPUImageFilter();
        renderer = new CameraRenderer(this.filter);
    }

    private boolean supportsGlEs2(Context context) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();
        // The upper 16 bits hold the major version and the lower 16 the minor, so 2.0 is 0x20000
        // and 3.1 (0x30001) also passes.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    public void requestRender() {
        if(glView != null) {
            glView.requestRender();
        }
    }

    @TargetApi(11)
	public void attachCamera(Camera camera) {
        renderer.bindCamera(camera);
    }

    public void startCamera(Camera camera, int orientation, boolean flipHorizontal, boolean flipVertical) {
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // On API levels above 10 the camera is handed to the renderer; older levels instead
        // deliver preview frames to the renderer as a callback.
        if (Build.VERSION.SDK_INT > 10) {
            attachCamera(camera);
        } else {
            camera.setPreviewCallback(renderer);
            camera.startPreview();
        }

        Rotation rotation = Rotation.NORMAL;
        // Only 90, 180 and 270 change the rotation; 0 or any other value, such as 45, stays
        // NORMAL.
        switch (orientation) {
            case 90:
                rotation = Rotation.ROTATION_90;
                break;
            case 180:
                rotation = Rotation.ROTATION_180;
                break;
            case 270:
                rotation = Rotation.ROTATION_270;
                break;
        }
        renderer.setRotationFlip(rotation, flipHorizontal, flipVertical);
        
    }

    public void setGlView(GLSurfaceView view) {
        glView = view;
        glView.setEGLContextClientVersion(2);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil,
        // matching the RGBA_8888 surface format.
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        glView.setRenderer(renderer);
        // Draws only on request until startCamera switches to continuous mode.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glView.requestRender();
    }

    // The renderer takes the layers in the order (layerB, layerC, layerA).
    public void setRenderParams(TextureRenderer layerA, TextureRenderer layerB, TextureRenderer layerC) {
        renderer.setLayers(layerB, layerC, layerA);
    }
    
    /**
     * Unlike the GPUImageFilter overload, this neither updates the filter field nor requests a
     * render.
     */
    public void setFilter(BlurFilterGroup filter){
    	renderer.setFilter(filter);
    }

    public void setFilter(GPUImageFilter filter){
    	this.filter=filter;
    	renderer.setFilter(this.filter);
    	requestRender();
    }
}
