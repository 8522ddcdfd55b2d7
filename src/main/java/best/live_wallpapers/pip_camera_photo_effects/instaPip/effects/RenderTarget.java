/*
 * Final on-screen pass for the effect pipeline: a one-texture program that copies a GL texture to
 * the default framebuffer. create compiles the shaders, looks up their handles and allocates the
 * two vertex buffers. setSize, resize and create each call fitToView, which rewrites the quad
 * corners once both sizes and the buffer exist. setTexture then binds everything and draws the
 * quad as a four-vertex triangle strip. Like create, setTexture issues GL calls and needs the
 * context current on the calling thread.
 */
package best.live_wallpapers.pip_camera_photo_effects.instaPip.effects;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture to the view, fitted inside it with its aspect ratio kept. create needs the
 * current GL context; setSize gives the texture size and resize the view size.
 */
public class RenderTarget {

    /**
     * Passes positions straight through with no matrix, so the fit is done by the vertex positions
     * alone.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texcoord;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "  gl_Position = a_position;\n" +
            "  v_texcoord = a_texcoord;\n" +
            "}\n";

    /**
     * Samples the texture unit named by tex_sampler, which setTexture sets to unit 0.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D tex_sampler;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n" +
            "}\n";

    // Bottom-left, bottom-right, top-left, top-right. Bitmap row 0 is texture row 0, so the top of
    // the view samples t = 0.
    private static final float[] TEX_VERTICES = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private int program;
    private int texSamplerHandle;
    private int texCoordHandle;
    private int posCoordHandle;
    /**
     * Direct, native-order buffers are used because GL reads these client arrays outside the Java
     * heap.
     */
    private FloatBuffer texVertices;
    private FloatBuffer posVertices;
    private int viewWidth;
    private int viewHeight;
    private int texWidth;
    private int texHeight;

    public void create() {
        program = createProgram();
        texSamplerHandle = GLES20.glGetUniformLocation(program, "tex_sampler");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
        posCoordHandle = GLES20.glGetAttribLocation(program, "a_position");
        texVertices = ByteBuffer.allocateDirect(TEX_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texVertices.put(TEX_VERTICES).position(0);
        // 8 floats make 4 vertices of x, y. The buffer stays all zeros, so nothing is visible,
        // until fitToView has every size.
        posVertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fitToView();
    }

    public void setSize(int width, int height) {
        texWidth = width;
        texHeight = height;
        fitToView();
    }

    public void resize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        fitToView();
    }

    public void setTexture(int texture) {
        // Binding 0 draws to the window even if an earlier pass left an offscreen framebuffer
        // bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(program);
        GlUtil.checkGlError();
        // The viewport always covers the whole view; the aspect fit lives in posVertices.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // With blending off, the texture's pixels replace the black clear instead of mixing with
        // it.
        GLES20.glDisable(GLES20.GL_BLEND);

        // Stride 0 means tightly packed pairs of floats.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texVertices);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(posCoordHandle, 2, GLES20.GL_FLOAT, false, 0, posVertices);
        GLES20.glEnableVertexAttribArray(posCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // A bitmap of any size can be drawn only without mipmaps and with clamped edges.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // 0 matches GL_TEXTURE0, made active above.
        GLES20.glUniform1i(texSamplerHandle, 0);

        // The border around the fitted texture is black, which EffectRenderer.cropAndScale trims.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Four vertices in strip order make two triangles that cover the fitted quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError();
    }

    // The view size comes from onSurfaceChanged, before create has made the buffer.
    private void fitToView() {
        // Also waits for create to allocate posVertices, so a resize that comes earlier is kept
        // and applied by create's own call.
        if (posVertices == null || viewWidth == 0 || viewHeight == 0 || texWidth == 0 || texHeight == 0) {
            return;
        }
        float textureAspect = texWidth / (float) texHeight;
        float viewAspect = viewWidth / (float) viewHeight;
        float x = 1f;
        float y = 1f;
        // Example: a 2000 x 1000 texture (aspect 2) in a 1080 x 1080 view (aspect 1) keeps x = 1
        // and sets y = 0.5. The image spans the full width and half the height, with black bands
        // above and below.
        if (textureAspect > viewAspect) {
            y = viewAspect / textureAspect;
        } else {
            // A taller texture, such as 1000 x 2000 in a square view, gives x = 0.5, with bands
            // left and right.
            x = textureAspect / viewAspect;
        }
        // Same corner order as TEX_VERTICES, so each position pairs with its texture corner.
        posVertices.put(new float[]{-x, -y, x, -y, -x, y, x, y}).position(0);
    }

    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // A failed link deletes the program and throws with GL's info log, so no half-built handle
        // is returned.
        if (linked[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On a failed compile the shader is deleted, and its type, a GL enum int, goes into the
        // message with the log.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + log);
        }
        return shader;
    }
}
