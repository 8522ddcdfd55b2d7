/*
 * Shows camera preview frames through a GPUImage filter, draws up to three textured layers over
 * them, and can capture the result as a bitmap. The camera's preview callback queues work on
 * runOnDraw: converting YUV to RGBA, uploading the texture, refreshing the crop and feeding the
 * second layer. onDrawFrame drains that queue on the GL thread, draws the filtered texture, and
 * then draws the layers with one shared MVP matrix. onSurfaceCreated must run before any frame,
 * because it builds the layer program whose handle drawFrame uses. onSurfaceChanged supplies the
 * view size that calculateVertices needs.
 */
package best.live_wallpapers.pip_camera_photo_effects.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import best.live_wallpapers.pip_camera_photo_effects.livepip.BitmapCallback;
import best.live_wallpapers.pip_camera_photo_effects.livepip.ShaderHelper;
import best.live_wallpapers.pip_camera_photo_effects.livepip.TextureRenderer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class CameraRenderer implements Camera.PreviewCallback, GLSurfaceView.Renderer {
    public TextureRenderer firstLayer;
    public TextureRenderer secondLayer;
    public TextureRenderer thirdLayer;
    public boolean secondLayerEnabled = false;
    GL10 glContext;
    BitmapCallback resultListener;
    public int filterMode = 0;

    /**
     * Show/hide layers.
     */
    public boolean layersVisible = true;
    /**
     * Read by calculateVertices when it picks the rotated texture coordinates.
     */
    public boolean flipHorizontal;
    /**
     * Set from the preview aspect ratio in onSurfaceChanged.
     */
    float scaleX;
    float scaleY;
    private float clearBlue = 0.0F;
    private float clearGreen = 0.0F;
    private float clearRed = 0.0F;
    /**
     * Stays -1 until the first preview frame is uploaded. After that it is passed back to the
     * loader so the loader can reuse that texture.
     */
    public int inputTexture = -1;
    private int cachedTextureId = -1;
    private int previewWidth;
    private int previewHeight;
    private int viewHeight;
    private int viewWidth;
    /**
     * Set by setPreviewSize and overwritten by every preview frame.
     */
    private Camera.Size previewSize;
    private float[] transformMatrix = new float[16];
    private GPUImageFilter gpuFilter;
    private Rotation rotation;
    private boolean flipVertical;
    private ScaleType scaleType;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;

    /**
     * Tasks posted from other threads run on the GL thread at the start of the next drawFrame.
     * Access is synchronized on the queue itself.
     */
    private final Queue<Runnable> runOnDraw;

    /**
     * Drained in onDrawFrame after drawFrame returns.
     */
    private final Queue<Runnable> runOnDrawEnd;

    /**
     * Holds one RGBA int per preview pixel for the latest converted frame.
     */
    private IntBuffer pixelBuffer;
    /**
     * A full-screen quad as (x, y) pairs, in the corner order of TextureRotationUtil's coordinate
     * arrays.
     */
    static final float[] VERTICES = {
            -1.0F, -1.0F,
            1.0F, -1.0F,
            -1.0F, 1.0F,
            1.0F, 1.0F
    };



    public CameraRenderer(GPUImageFilter filter) {
        this.scaleType = ScaleType.CENTER_CROP;
        this.gpuFilter = filter;
        this.runOnDraw = new LinkedList();
        this.runOnDrawEnd = new LinkedList();
        // Four bytes per float, in native order so GL can read the direct buffer.
        this.vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.vertexBuffer.put(VERTICES)).position(0);
        // Sized to as many floats as TEXTURE_NO_ROTATION; calculateVertices refills it.
        this.textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Fills both buffers once. They are recomputed when the surface size or the preview width
        // changes.
        this.applyRotationFlip(Rotation.NORMAL, false, false);
    }

    /**
     * Maps a texture coordinate of 0 to margin and any other value to 1 - margin, pulling each
     * edge inward. With margin 0.125, 0 becomes 0.125 and 1 becomes 0.875.
     */
    private float insetCoordinate(float coordinate, float margin) {
        return coordinate != 0.0F ? 1.0F - margin : margin;
    }

    /**
     * Reads a w×h block from the current framebuffer into an ARGB bitmap. Returns null if GL
     * throws.
     */
    private Bitmap readPixels(int x, int y, int w, int h, GL10 gl) {
        int[] b = new int[w * h];
        int[] bt = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ((Buffer) ib).position(0);

        try {
            // RGBA bytes read into ints on a little-endian device come out as 0xAABBGGRR.
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
            int row = 0;

            // flip rows vertically and swap the red and blue channels
            for (int rows = h; row < rows; ++row) {
                for (int col = 0; col < w; ++col) {
                    int pix = b[row * w + col];
                    int pb = pix >> 16 & 0xff;
                    int pr = pix << 16 & 0xff0000;
                    // Swaps the red and blue bytes. Opaque red 0xFF0000FF gives pb=0, pr=0xFF0000,
                    // and the result is 0xFFFF0000, which is ARGB red.
                    int pix1 = pix & 0xff00ff00 | pr | pb;
                    // GL rows start at the bottom and Bitmap rows start at the top, so row r lands
                    // at h - r - 1.
                    bt[(rows - row - 1) * w + col] = pix1;
                }
            }

            return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            return null;
        }
    }

    /**
     * The lock is held while every task runs. Posting threads wait until the drain finishes, and a
     * task queued from inside a running task is run in the same loop.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }

    }

    private void calculateVertices() {
        float width = (float) this.viewWidth;
        float height = (float) this.viewHeight;
        // With a quarter turn, the view's sides swap so the preview is compared against the
        // rotated view.
        if (this.rotation == Rotation.ROTATION_270 || this.rotation == Rotation.ROTATION_90) {
            width = (float) this.viewHeight;
            height = (float) this.viewWidth;
        }

        // The larger ratio makes the preview cover the view. For a 1920×1080 rotated view and a
        // 640×480 preview, the ratios are 3.0 and 2.25, so the factor is 3, scaledWidth is 1.0 and
        // scaledHeight is 1440/1080 ≈ 1.333.
        float scaleFactor = Math.max(width / (float) this.previewWidth, height / (float) this.previewHeight);
        float scaledWidth = (float) Math.round((float) this.previewWidth * scaleFactor) / width;
        float scaledHeight = (float) Math.round((float) this.previewHeight * scaleFactor) / height;
        float[] vertices = VERTICES;
        float[] textureCoords = TextureRotationUtil.getRotation(this.rotation, this.flipHorizontal, this.flipVertical);
        float adjustedTexCoordX;
        float adjustedTexCoordY;
        if (this.scaleType == ScaleType.CENTER_CROP) {
            // In that example cropX is 0 and cropY is (1 - 0.75)/2 = 0.125. Texture y then spans
            // 0.125..0.875, cutting off the overflow evenly at both ends.
            float cropX = (1.0F - 1.0F / scaledWidth) / 2.0F;
            float cropY = (1.0F - 1.0F / scaledHeight) / 2.0F;
            textureCoords = new float[]{this.insetCoordinate(textureCoords[0], cropX), this.insetCoordinate(textureCoords[1], cropY), this.insetCoordinate(textureCoords[2], cropX), this.insetCoordinate(textureCoords[3], cropY), this.insetCoordinate(textureCoords[4], cropX), this.insetCoordinate(textureCoords[5], cropY), this.insetCoordinate(textureCoords[6], cropX), this.insetCoordinate(textureCoords[7], cropY)};
        } else {
            // Other scale types keep the full texture and shrink the quad instead, dividing each x
            // by scaledHeight and each y by scaledWidth.
            adjustedTexCoordX = VERTICES[0] / scaledHeight;
            adjustedTexCoordY = VERTICES[1] / scaledWidth;
            float adjustedTexCoordX1 = VERTICES[2] / scaledHeight;
            float adjustedTexCoordY1 = VERTICES[3] / scaledWidth;
            float adjustedTexCoordX2 = VERTICES[4] / scaledHeight;
            float adjustedTexCoordY2 = VERTICES[5] / scaledWidth;
            float adjustedTexCoordX3 = VERTICES[6] / scaledHeight;
            float adjustedTexCoordY3 = VERTICES[7] / scaledWidth;
            vertices = new float[]{adjustedTexCoordX, adjustedTexCoordY, adjustedTexCoordX1, adjustedTexCoordY1, adjustedTexCoordX2, adjustedTexCoordY2, adjustedTexCoordX3, adjustedTexCoordY3};
        }

        ((Buffer) this.vertexBuffer).clear();
        ((Buffer) this.vertexBuffer.put(vertices)).position(0);
        ((Buffer) this.textureBuffer).clear();
        ((Buffer) this.textureBuffer.put(textureCoords)).position(0);
    }

    /**
     * Runs on the GL thread inside the queued preview task. It copies the converted pixels into a
     * new preview-sized bitmap for the second layer.
     */
    void deliverPreviewFrame() {
        Bitmap result = Bitmap.createBitmap(previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
        // rewind makes the copy start at the buffer's first pixel.
        result.copyPixelsFromBuffer(((Buffer) IntBuffer.wrap(pixelBuffer.array())).rewind());
        // Skipped until a second layer is set and a texture has been uploaded.
        if (secondLayer != null && inputTexture != -1){
            secondLayer.setBitmap(result);
        }
    }

    /**
     * Draws background and then foreground at the origin. It recycles both inputs, so callers must
     * not use them afterwards. setResultListener must have been called first.
     */
    public void combineBitmaps(Bitmap combined, Bitmap background, Bitmap foreground) {
        Canvas comboImage = new Canvas(combined);
        comboImage.drawBitmap(background, 0, 0, null);
        comboImage.drawBitmap(foreground, 0, 0, null);
        // recycle
        background.recycle();
        foreground.recycle();

        resultListener.onBitmapReady(combined);
    }

    public void setPreviewSize(Camera.Size previewSize) {
        this.previewSize = previewSize;
    }
    /**
     * Needs a current GL context on the calling thread to generate the texture name. Preview
     * frames then arrive at onPreviewFrame.
     */
    public void bindCamera(Camera camera) {
        int[] inputTextures = new int[1];
        GLES20.glGenTextures(1, inputTextures, 0);
        this.surfaceTexture = new SurfaceTexture(inputTextures[0]);
        try {
            camera.setPreviewTexture(this.surfaceTexture);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException ex) {
            // On IOException the preview is not started.
            ex.printStackTrace();
        }
    }

    /**
     * Any layer may be null. drawFrame draws layers only while the third layer is set.
     */
    public void setLayers(TextureRenderer layer1, TextureRenderer layer2, TextureRenderer layer3) {
        this.firstLayer = layer1;
        this.secondLayer = layer2;
        this.thirdLayer = layer3;

    }

    public void setResultListener(BitmapCallback listener) {
        resultListener = listener;
    }

    /**
     * Safe to call from any thread. The task runs on the GL thread at the next drawFrame.
     */
    public void runOnDraw(Runnable r) {
        synchronized (runOnDraw) {
            runOnDraw.add(r);
        }
    }
    private final float[] extraMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];
    private final float[] mProjectionMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    private SurfaceTexture surfaceTexture = null;

    int vertexShader, fragmentShader;
    public void drawFrame(GL10 gl) {
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
        // Pending tasks run first, so a newly queued frame or filter swap takes effect in this
        // same frame.
        runAll(runOnDraw);

        gpuFilter.onDraw(inputTexture, vertexBuffer, textureBuffer);

        // Orthographic projection, with the eye at z=1 looking at the origin. MVP is projection ×
        // view.
        Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -1, 1, 0.1F, 1000.0f);
        Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);

        // Switches to the texture program for the layers.
        GLES20.glUseProgram(ShaderHelper.programHandle);
        Bitmap bitmap = null;
        // The first capture holds the filtered camera image before any layer is drawn.
        if (CameraRenderController.captureRequested)
            bitmap = readPixels(0,0, viewWidth, viewHeight, gl);
        // layersVisible hides only the first and second layers. The third layer is drawn whenever
        // it is set.
        if (thirdLayer!=null) {
            if (layersVisible) {
                // The first layer is drawn only once it has a bitmap.
                if (firstLayer != null && firstLayer.bitmap != null)
                    firstLayer.draw(gl, mMVPMatrix);
                if (secondLayer != null) {
                    if (secondLayerEnabled) {
                        if (secondLayer.bitmap != null)
                            secondLayer.drawPremultiplied(gl, mMVPMatrix);
                    }
                    else {
                        if (secondLayer.bitmap != null)
                            secondLayer.drawPremultiplied(gl, mMVPMatrix);
                    }
                }
            }
            thirdLayer.draw(gl, mMVPMatrix);
        }
        // The second read holds the full composed frame and is drawn over the first. Clearing the
        // flag limits each request to one capture.
        if (bitmap!=null && CameraRenderController.captureRequested) {
            Bitmap combined = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Bitmap foreground = readPixels(0,0, viewWidth, viewHeight, gl);
            combineBitmaps(combined, bitmap, foreground);
            CameraRenderController.captureRequested = false;
        }
    }

    /**
     * Deferred to the GL thread because destroy and init need the GL context. The old filter is
     * destroyed before the new one is initialised and sized to the current view.
     */
    public void setFilter(final GPUImageFilter filter) {
        this.runOnDraw(new Runnable() {
            @Override
            public void run() {
                final GPUImageFilter oldFilter = CameraRenderer.this.gpuFilter;
                CameraRenderer.this.gpuFilter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }

                CameraRenderer.this.gpuFilter.ifNeedInit();
                GLES20.glUseProgram(CameraRenderer.this.gpuFilter.getProgram());
                CameraRenderer.this.gpuFilter.onOutputSizeChanged(CameraRenderer.this.viewWidth, CameraRenderer.this.viewHeight);
            }
        });
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
        this.calculateVertices();
    }

    public void setRotationFlip(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.applyRotationFlip(rotation, flipVertical, flipHorizontal);

    }

    /**
     * Sets both flags before setRotation, so the recomputed buffers reflect rotation and flips
     * together.
     */
    public void applyRotationFlip(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.setRotation(rotation);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        this.glContext = gl;
        this.drawFrame(gl);
        runAll(runOnDrawEnd);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Runs on the camera callback thread, not the GL thread.
        previewSize = camera.getParameters().getPreviewSize();
        // Allocated from the first preview size, and again whenever that size changes.
        if(pixelBuffer == null || pixelBuffer.capacity() != previewSize.width * previewSize.height) {
            pixelBuffer = IntBuffer.allocate(previewSize.width * previewSize.height);
        }

        // Conversion is queued only when no task is pending. Frames that arrive while earlier work
        // waits are skipped rather than piling up.
        if (runOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // Writes RGBA into pixelBuffer's backing array.
                    GPUImageNativeLibrary.YUVtoRBGA(data, previewSize.width, previewSize.height, pixelBuffer.array());
                    // The returned id is kept so the next upload can reuse the texture.
                    inputTexture = OpenGlUtils.loadTextureAsBitmap(pixelBuffer, previewSize, inputTexture);
                    camera.addCallbackBuffer(data);

                    // Vertices are recomputed only when the width changes. A change in height
                    // alone keeps the old crop.
                    if (previewWidth != previewSize.width) {
                        previewWidth = previewSize.width;
                        previewHeight = previewSize.height;
                        calculateVertices();
                    }

                    deliverPreviewFrame();
                }
            });
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The filter must know the output size before it draws.
        gpuFilter.onOutputSizeChanged(width, height);
        GLES20.glUseProgram(gpuFilter.getProgram());
        this.calculateVertices();
        // Wakes any thread waiting on frameLock, after the vertices match the new size.
        synchronized(frameLock) {
            frameLock.notifyAll();
        }
        GLES20.glUseProgram(ShaderHelper.programHandle);

        // Cleared here and refilled below.
        for (int i = 0 ; i < 16 ; i++ ) {
            mProjectionMatrix[i] = 0;
            mViewMatrix[i] = 0;
            mMVPMatrix[i] = 0;
        }
        scaleX = scaleY = 1f;

        // For a 640×480 preview, 480*480/640 = 360 < 480, so scaleY = 230400/307200 = 0.75. For
        // 480×640, the check gives 640 and scaleX = 0.75.
        if (previewSize!=null) {
            if (previewSize.height * 480 / previewSize.width >= 480)
                scaleX = previewSize.width * 480 / (previewSize.height * 480f);
            else
                scaleY = previewSize.height * 480 / (previewSize.width * 480f);
        }
        Matrix.orthoM(mProjectionMatrix, 0, (-1f), (1f), (-1f), (1f), 0.1F, 1000.0f);
        Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
    }

    /**
     * Notified at the end of each surface size change.
     */
    public final Object frameLock = new Object();
    public int counter = 0;

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        // The clear fields default to 0, giving opaque black.
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, 1.0F);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Builds the filter's program now that a GL context exists.
        gpuFilter.ifNeedInit();


        // The first program always outputs transparent black. Its handle is stored in
        // ShaderHelper.fragmentShaderHandle.
        String vertexShaderSource =
                "uniform \tmat4 \t\tuMVPMatrix;" +
                        "attribute \tvec4 \t\tvPosition;" +
                        "void main() {" +
                        "  gl_Position = uMVPMatrix * vPosition;" +
                        "}";

        String fragmentShaderSource =
                "precision mediump float;" +
                        "void main() {" +
                        "  gl_FragColor = vec4(0.0,0,0,0);" +
                        "}";
        this.vertexShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        this.fragmentShader = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        ShaderHelper.fragmentShaderHandle = GLES20.glCreateProgram(); // create empty OpenGL Program
        GLES20.glAttachShader(ShaderHelper.fragmentShaderHandle, vertexShader);
        GLES20.glAttachShader(ShaderHelper.fragmentShaderHandle, fragmentShader);
        GLES20.glLinkProgram(ShaderHelper.fragmentShaderHandle);


        // The second program samples s_texture at the interpolated texture coordinate. Its handle
        // in ShaderHelper.programHandle is what drawFrame selects before drawing the layers.
        vertexShaderSource = "uniform mat4 uMVPMatrix;"
                + "attribute vec4 vPosition;"
                + "attribute vec2 a_texCoord;"
                + "varying vec2 v_texCoord;"
                + "void main() {"
                + "  gl_Position = uMVPMatrix * vPosition;"
                + "  v_texCoord = a_texCoord;"
                + "}";
        fragmentShaderSource =
                "precision mediump float;"
                        + "varying vec2 v_texCoord;"
                        + "uniform sampler2D s_texture;"
                        + "void main() {"
                        + "  gl_FragColor = texture2D( s_texture, v_texCoord );"
                        + "}";
        // Overwrites the shader fields, so they end up holding only the second program's shaders.
        vertexShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        fragmentShader = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        // create empty OpenGL Program
        ShaderHelper.programHandle = GLES20.glCreateProgram();
        // add the vertex shader to program
        GLES20.glAttachShader(ShaderHelper.programHandle, vertexShader);
        // add the fragment shader to program
        GLES20.glAttachShader(ShaderHelper.programHandle, fragmentShader);
        // creates OpenGL ES program executables
        GLES20.glLinkProgram(ShaderHelper.programHandle);


    }

}
