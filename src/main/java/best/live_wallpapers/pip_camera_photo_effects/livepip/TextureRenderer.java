/*
 * Draws one Bitmap as a textured quad with OpenGL ES 2.0, using the program in
 * ShaderHelper.programHandle and its vPosition, a_texCoord, uMVPMatrix and s_texture names.
 * setBitmap stores the bitmap and raises needsUpload. draw or drawPremultiplied, called with the
 * GL context current, then runs uploadTexture, clears the flag and renders under a blend mode
 * picked from aspectFit and premultiplied. The first upload creates the texture and fixes the
 * vertex, index and texture-coordinate buffers from vertices, aspectFit, isLandscape, flipped and
 * the sizes, so updateVertices and those fields must be set before it; later uploads only replace
 * pixels.
 */
package best.live_wallpapers.pip_camera_photo_effects.livepip;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class TextureRenderer {
    /**
     * Bitmap pixels per view pixel in the aspectFit crop, set during the first upload.
     */
    float scaleFactor;
    float aspectRatio;
    public boolean hasBitmap = false;
    /**
     * Cleared by the draw methods right after uploadTexture, even when no bitmap was set.
     */
    public boolean needsUpload = true;
    public Bitmap bitmap;
    public int extraState;
    public int extraIndex;
    public int viewWidth;
    public int viewHeight;
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Crops the texture coordinates on first upload and makes both draw methods weight the bitmap
     * by destination alpha.
     */
    public boolean aspectFit = false;
    public boolean isLandscape = false;
    public boolean premultiplied = false;
    public int orientation;
    float alphaScale = 1.0f;

    public float centerX;
    public float centerY;


    /**
     * Direct, native-order buffer of 4 bytes per float, rewound so GL reads from its start.
     */
    private static Buffer toFloatBuffer(float[] array) {
        return ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(array).rewind();
    }

    private static Buffer toShortBuffer(short[] array) {
        return ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asShortBuffer().put(array).rewind();
    }

    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the four corners in vertices.
     */
    short[] indices = new short[]{0, 1, 2, 0, 2, 3};

    /**
     * x, y, z for top-left, bottom-left, bottom-right and top-right of full clip space until
     * updateVertices rewrites them.
     */
    float[] vertices = new float[]{-1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f};

    Buffer texCoordBuffer, vertexBuffer, indexBuffer;

    /**
     * -1 until the first upload generates a GL texture name.
     */
    int textureId = -1;
    public boolean flipped = false;
    /**
     * A null bitmap only clears hasBitmap; the previous bitmap and needsUpload stay as they were.
     */
    public void setBitmap(Bitmap bitmap) {
        boolean validBitmap = false;
        if (bitmap != null) {

            this.bitmap = bitmap;
            this.aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            needsUpload = true;
            validBitmap = true;
        }
        hasBitmap = validBitmap;
    }

    public void uploadTexture(GL10 gl10) {
        int[] textures = new int[1];
        // Runs once per renderer, so the texture coordinates and the vertex and index buffers
        // built here ignore later changes to vertices, flipped or the sizes.
        if (textureId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];

            float aspectRatioX, aspectRatioY=0.0f;
            if (aspectFit) {
                if (isLandscape) {
                    // Crops a centered square along the width; e.g. 1600x1200 gives
                    // (1600-1200)/3200 = 0.125, keeping s from 0.125 to 0.875, 1200 pixels.
                    aspectRatioX = 1f * (bitmapWidth - bitmapHeight) / (2f * bitmapWidth);
                } else {

                    // Either branch ends with the smaller of bitmapWidth/viewWidth and
                    // bitmapHeight/viewHeight, so a window of the view's shape fits in the bitmap;
                    // e.g. view 1080x1920, bitmap 3000x4000: 2.78 is replaced by 2.083, and the
                    // offsets become 0.125 in x and 0 in y, a centered 2250x4000 crop.
                    if(this.viewHeight > viewWidth){
                        scaleFactor = 1f*bitmapWidth/viewWidth;
                        if(bitmapHeight < viewHeight*scaleFactor){
                            scaleFactor = 1f*bitmapHeight/viewHeight;

                        }
                    }
                    else{
                        scaleFactor = 1f*bitmapHeight/viewHeight;
                        if(bitmapWidth < viewWidth*scaleFactor){
                            scaleFactor = 1f*bitmapWidth/viewWidth;
                        }
                    }

                    aspectRatioX = 1f * (bitmapWidth - viewWidth * scaleFactor) / (2f * bitmapWidth);
                    aspectRatioY = 1f * (bitmapHeight - viewHeight *scaleFactor) / (2f * bitmapHeight);

                    Log.d("TAG", " scale "+scaleFactor+ " aspectRatioX " + aspectRatioX+"aspectRatioY "+aspectRatioY);

                }

                float[] textureVertices ;
                // In both orders the two left corners share t and differ in s, so on the
                // untransformed quad the bitmap appears a quarter turn round; flipped swaps the s
                // values, mirroring it.
                if (flipped){

                    textureVertices = new float[]{
                            aspectRatioX, 1f - aspectRatioY,
                            1f - aspectRatioX, 1f - aspectRatioY,
                            1f - aspectRatioX, aspectRatioY,
                            aspectRatioX, aspectRatioY
                    };
                }

                else{

                    textureVertices = new float[]{1f - aspectRatioX, 1f - aspectRatioY,
                            aspectRatioX, 1f - aspectRatioY,
                            aspectRatioX, aspectRatioY,
                            1f - aspectRatioX, aspectRatioY};
                }

                texCoordBuffer = toFloatBuffer(textureVertices);

                Log.d("Tag", "Effect " + flipped);
            } else {
                // Whole bitmap with row 0 at the top of the untransformed quad.
                texCoordBuffer = toFloatBuffer(new float[]{0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f});


            }
            vertexBuffer = toFloatBuffer(vertices);
            indexBuffer = toShortBuffer(indices);


            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); // clamp to edge horizontally
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); // clamp to edge vertically
            // With no bitmap the texture is created but left empty.
            if (bitmap == null) {
                return;
            }
        } else {
            // Later uploads reuse the texture and replace only its pixels.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.bitmap, 0);

    }



    public void draw(GL10 gl10, float[] mvpMatrix) {
        int positionAttrib = GLES20.glGetAttribLocation(ShaderHelper.programHandle, "vPosition"); // gets and saves the pointer to the handle
        GLES20.glEnableVertexAttribArray(positionAttrib); // enables that position handle
        // Lazy upload: the first call after setBitmap sends the pixels, later calls only bind.
        if (needsUpload) {
            this.uploadTexture(gl10);
            needsUpload = false;
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId); // select the texture we want and bind it

        // 3 float components (x, y, z) per vertex, not normalized
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        int texCoordAttrib = GLES20.glGetAttribLocation(ShaderHelper.programHandle, "a_texCoord");
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GLES20.glEnable(GLES20.GL_BLEND);

        // GL_DST_ALPHA weights the bitmap by the alpha already in the framebuffer: where it is 0
        // the destination color stays, where it is 1 the bitmap replaces it.
        if (aspectFit) {
            GLES20.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_DST_ALPHA);
        } else if (!premultiplied) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); // clamp to edge horizontally
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); // clamp to edge vertically

        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        int mVPMatrixHandle = GLES20.glGetUniformLocation(ShaderHelper.programHandle, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mVPMatrixHandle, 1, false, mvpMatrix, 0);

        int textureSampler = GLES20.glGetUniformLocation(ShaderHelper.programHandle, "s_texture");
        // Sampler unit 0 matches the GL_TEXTURE0 binding above.
        GLES20.glUniform1i(textureSampler, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);


        // The quad is drawn a second time with the same state, so blending compounds: under ONE,
        // ONE_MINUS_SRC_ALPHA a texel of color s and alpha 0.5 over d gives s+0.5d, then
        // 1.5s+0.25d.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        mVPMatrixHandle = GLES20.glGetUniformLocation(ShaderHelper.programHandle, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mVPMatrixHandle, 1, false, mvpMatrix, 0);

        textureSampler = GLES20.glGetUniformLocation(ShaderHelper.programHandle, "s_texture");
        GLES20.glUniform1i(textureSampler, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
    }

    /**
     * Maps a pixel rectangle (x from entries 0 and 2, y from 1 and 3) to clip space with
     * x/width*2-1 and y negated; e.g. width 1000, height 2000, {250, 500, 750, 1500} gives x -0.5
     * and 0.5, y 0.5 and -0.5, center 0,0.
     */
    public void updateVertices(float[] centers, int width, int height){
        centerX = 1f * (centers[0] + centers[2])*.5f/width *2 -1;
        centerY = -1*(1f * (centers[1] + centers[3])*.5f/height *2 -1);
        // Vertices 0 and 3 take y from entry 3, vertices 1 and 2 from entry 1; x is entry 0 for
        // vertices 0 and 1, entry 2 for vertices 2 and 3.
        this.vertices[0] = 1f * centers[0]/width *2 -1;
        this.vertices[7] = -1f * (1f * (centers[1])/height *2 -1);

        this.vertices[2] = 0f;

        this.vertices[3] = 1f * centers[0]/width *2 -1;
        this.vertices[10] = -1f * (1f * (centers[3])/height *2 -1);

        this.vertices[5] = 0f;

        this.vertices[6] = 1f * centers[2]/width *2 -1;
        this.vertices[1] = -1f * (1f * (centers[3])/height *2 -1);

        this.vertices[8] = 0f;

        this.vertices[9] = 1f * centers[2]/width *2 -1;
        this.vertices[4] = -1f * (1f * (centers[1])/height *2 -1);

        this.vertices[11] = 0f;

        Log.d("Vertex", "w "+width + " h "+height);
        for (float p:vertices) {
            Log.d("Vertex", "value " +p);
        }

    }

    /**
     * Same as draw, except the texture is bound here only when no upload ran and the premultiplied
     * case gets its own blend mode.
     */
    public void drawPremultiplied(GL10 gl10, float[] mvpMatrix) {
        int positionAttrib = GLES20.glGetAttribLocation(ShaderHelper.programHandle, "vPosition");
        GLES20.glEnableVertexAttribArray(positionAttrib);
        if (needsUpload) {
            this.uploadTexture(gl10);
            needsUpload = false;
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }

        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        int texCoordAttrib = GLES20.glGetAttribLocation(ShaderHelper.programHandle, "a_texCoord");
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GLES20.glEnable(GLES20.GL_BLEND);
        if (aspectFit) {
            GLES20.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_DST_ALPHA);
        } else if (premultiplied) {
            // Keeps the framebuffer color and writes the source alpha squared as destination alpha
            // (the alpha factor of GL_SRC_COLOR is the source alpha), e.g. 0.5 becomes 0.25, the
            // mask the GL_DST_ALPHA mode weights by.
            GLES20.glBlendFuncSeparate(GLES20.GL_ZERO, GLES20.GL_ONE, GLES20.GL_SRC_COLOR, GLES20.GL_ZERO);
        } else {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); // clamp to edge horizontally
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); // clamp to edge vertically
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        int mVPMatrixHandle = GLES20.glGetUniformLocation(ShaderHelper.programHandle, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mVPMatrixHandle, 1, false, mvpMatrix, 0);
        int textureSampler = GLES20.glGetUniformLocation(ShaderHelper.programHandle, "s_texture");
        GLES20.glUniform1i(textureSampler, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        // In the premultiplied mode this second pass writes the same alpha again, since the
        // destination factor is zero.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        mVPMatrixHandle = GLES20.glGetUniformLocation(ShaderHelper.programHandle, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mVPMatrixHandle, 1, false, mvpMatrix, 0);
        textureSampler = GLES20.glGetUniformLocation(ShaderHelper.programHandle, "s_texture");
        GLES20.glUniform1i(textureSampler, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
    }
}
