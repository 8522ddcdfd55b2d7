/*
 * Compiles GLSL source into a new shader of the given type and returns its handle; TextureRenderer
 * reads the static programHandle for all its attribute and uniform lookups.
 */
package best.live_wallpapers.pip_camera_photo_effects.livepip;

import android.opengl.GLES20;

public class ShaderHelper {
    public static int vertexShaderHandle;
    public static int programHandle;
    public static int fragmentShaderHandle;

    public static int compileShader(int shaderType, String shader)
    {
        int shaderHandle = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shaderHandle, shader);
        GLES20.glCompileShader(shaderHandle);
        return shaderHandle;
    }
}
